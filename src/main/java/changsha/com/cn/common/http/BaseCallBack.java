package changsha.com.cn.common.http;

public abstract class BaseCallBack {
    /**
     * * 请求成功
     *
     * @param object 请求得到的数据
     */
    public abstract void success(Object object);

    /**
     * * 请求成功
     *
     * @param objects 请求得到的数据
     */
    public void success(Object... objects) {
    }

    /**
     * 请求成功
     */
    public void success() {
    }

    /**
     * * 请求失败
     *
     * @param error 失败信息
     */
    public abstract void failed(Object error);

    //请求进度
    public void progress(long progress, long total, Object tag) {
    }

}
