package welvivo.com.cn.view.bannerview.creator;

/**
 * Makes the holder of one banner page; ConvenientBanner2 asks for a new one for each page it
 * shows. createHolder returns a BannerHolder.
 */
public interface HolderCreator {

    Object createHolder();
}
