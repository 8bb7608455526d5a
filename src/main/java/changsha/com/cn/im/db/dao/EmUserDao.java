package changsha.com.cn.im.db.dao;

public interface EmUserDao {

    /**
     * Deletes the stored profile of this IM user.
     */
    void deleteUser(String username);
}
