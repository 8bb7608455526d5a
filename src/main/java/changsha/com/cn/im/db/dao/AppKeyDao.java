/*
 * Declares the storage operations for app key records: inserting one or many, listing all, and
 * looking up or deleting by key.
 */
package changsha.com.cn.im.db.dao;

import changsha.com.cn.im.db.entity.AppKeyEntity;

import java.util.List;

public interface AppKeyDao {

    List<Long> insert(AppKeyEntity... entities);

    List<AppKeyEntity> loadAllAppKeys();

    List<AppKeyEntity> queryKey(String key);

    void deleteAppKey(String key);

    List<Long> insert(List<AppKeyEntity> entities);

}
