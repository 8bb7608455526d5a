/*
 * Holds a company short name and turns null into "" both on write and on read, so
 * getCompanyShortName never returns null.
 */
package changsha.com.cn.user.entity;

public class CompanyEntity {
    private String companyShortName;

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName == null ? "" : companyShortName;
    }

    public String getCompanyShortName() {
        return companyShortName == null ? "" : companyShortName;
    }
}
