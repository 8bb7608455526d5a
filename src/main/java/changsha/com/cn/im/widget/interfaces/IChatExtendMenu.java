package changsha.com.cn.im.widget.interfaces;

/**
 * The chat's extend menu (the "+" panel: voice, camera, pictures) as the app's chat input menu
 * hands it out: the kit's menu, whose items the chat screens clear and register.
 */
public interface IChatExtendMenu extends com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu {
}
