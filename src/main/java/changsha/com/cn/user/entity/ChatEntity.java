/*
 * Public-field holder for a chat item. It carries an accept state, an invite id,
 * interview-invitation details, a position id and name, a description and a reason. Each
 * constructor fills only its own subset; the rest keep their defaults of 0 or null.
 */
package changsha.com.cn.user.entity;

public class ChatEntity {
    /**
     * Defaults to 0 unless a constructor taking isAccept overrides it.
     */
    public int isAccept = 0;

    public int bossPosId;
    public String bossPosName;
    public String desc;



    public int invite_id;
    public String invite_company_address = null;
    public String invite_company_time = null;
    public String invite_company_name = null;
    public String invite_reason = null;



    public ChatEntity(){
    }
    public ChatEntity(int isAccept){
        this.isAccept = isAccept;
    }
    public ChatEntity(int isAccept,int invite_id){
        this.isAccept = isAccept;
        this.invite_id = invite_id;
    }
    /**
     * Leaves isAccept at 0 and invite_reason at null.
     */
    public ChatEntity(String invite_company_address,String invite_company_time,String invite_company_name,int invite_id,int bossPosId,String bossPosName,String desc) {//面试邀请
        this.invite_company_address  = invite_company_address;
        this.invite_company_time  = invite_company_time;
        this.invite_company_name  = invite_company_name;
        this.invite_id  = invite_id;
        this.bossPosId  = bossPosId;
        this.bossPosName  = bossPosName;
        this.desc  = desc;
    }

    /**
     * Leaves the invitation address, time and company name null, and bossPosId at 0.
     */
    public ChatEntity(int isAccept,int invite_id,String invite_reason){
        this.isAccept = isAccept;
        this.invite_id = invite_id;
        this.invite_reason = invite_reason;
    }
}
