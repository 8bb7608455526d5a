/*
 * Carries one greeting entry: an int type, its text, an int id and a checked flag. The getters and
 * setters read and write these fields directly, and none of them is checked.
 */
package changsha.com.cn.user.entity;

public class GreetEntity {
    private int greetType;
    private String greetValue;
    private int id;

    /**
     * Starts false; it is read through isCheck and written through setIsCheck.
     */
    private boolean isCheck;

    public int getGreetType() {
        return greetType;
    }

    public String getGreetValue() {
        return greetValue;
    }

    public int getId() {
        return id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setGreetType(int greetType) {
        this.greetType = greetType;
    }

    public void setGreetValue(String greetValue) {
        this.greetValue = greetValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }


    /**
     * Prints greetType, greetValue in single quotes, and id, and leaves out the checked flag. A
     * null greetValue is printed as 'null'.
     */
    @Override
    public String toString() {
        return "GreetEntity{" +
                "greetType=" + greetType +
                ", greetValue='" + greetValue + '\'' +
                ", id=" + id +
                '}';
    }
}
