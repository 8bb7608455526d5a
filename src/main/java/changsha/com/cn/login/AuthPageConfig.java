/*
 * Lifecycle contract for an auth page setup: configure, resume, release.
 */
package changsha.com.cn.login;

public interface AuthPageConfig {

    void configAuthPage();

    void release();

    void onResume();
}
