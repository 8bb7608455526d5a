/*
 * Extends the kit's input menu with a quick-reply bar inserted at the top of its menu container.
 * onFinishInflate builds everything once the kit's views exist: the custom extend menu, the bar,
 * its list and three click handlers. setWords refills the list through the shared words field, a
 * tapped row goes into the edit box through setText, and the manage line starts
 * ChatWordListActivity.
 */
package changsha.com.cn.im.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import changsha.com.cn.R;
import changsha.com.cn.im.model.ItemEntity;
import changsha.com.cn.im.ui.ChatWordListActivity;
import changsha.com.cn.im.widget.interfaces.IChatExtendMenu;

import com.hyphenate.easeui.modules.chat.EaseChatExtendMenu;
import com.hyphenate.easeui.modules.chat.EaseChatInputMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's chat input menu with the user's quick replies above it: "常用语" opens the list, a
 * reply goes into the input box to be sent, and the list's last line opens the phrase manager
 * (ChatWordListActivity), whose changes come back to the chat screens, which call setWords.
 */
public class IMChatInputMenu extends EaseChatInputMenu {

    /**
     * Backing list of wordsAdapter; final and only changed in place, because the adapter holds
     * this very list and a new list would not show.
     */
    private final List<String> words = new ArrayList<>();
    private ArrayAdapter<String> wordsAdapter;
    private View wordsPanel;

    public IMChatInputMenu(Context context) {
        super(context);
    }

    public IMChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMChatInputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the kit's layout is inflated, so the views looked up below are present.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Installs an ExtendMenu as the custom extend menu; getChatExtendMenu casts to
        // IChatExtendMenu and relies on this, since the kit's own menu does not implement the
        // app's interface.
        ExtendMenu extendMenu = new ExtendMenu(getContext());
        extendMenu.init();
        setCustomExtendMenu(extendMenu);

        LinearLayout container = findViewById(R.id.chat_menu_container);
        View wordsView = LayoutInflater.from(getContext()).inflate(R.layout.im_chat_words, container, false);
        // Index 0 puts the quick-reply bar before the container's existing children, above the
        // kit's menu.
        container.addView(wordsView, 0);
        wordsPanel = wordsView.findViewById(R.id.ll_chat_words);
        wordsAdapter = new ArrayAdapter<>(getContext(), R.layout.im_item_chat_word, R.id.tv_chat_word, words);
        ListView listView = wordsView.findViewById(R.id.lv_chat_words);
        listView.setAdapter(wordsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes words directly, since the list has no header rows; the chosen
                // reply replaces any typed text.
                setText(words.get(position));
                wordsPanel.setVisibility(GONE);
            }
        });
        wordsView.findViewById(R.id.tv_chat_words).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordsPanel.getVisibility() == VISIBLE) {
                    wordsPanel.setVisibility(GONE);
                } else {
                    // Opening the list closes the extend panel and the keyboard first, so only one
                    // of them takes the space.
                    hideExtendContainer();
                    hideSoftKeyboard();
                    wordsPanel.setVisibility(VISIBLE);
                }
            }
        });
        wordsView.findViewById(R.id.tv_chat_words_manage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the list before leaving so it is closed when the user comes back.
                wordsPanel.setVisibility(GONE);
                getContext().startActivity(new Intent(getContext(), ChatWordListActivity.class));
            }
        });
    }

    @Override
    public IChatExtendMenu getChatExtendMenu() {
        return (IChatExtendMenu) super.getChatExtendMenu();
    }

    /**
     * Shows these quick replies, in this order.
     */
    public void setWords(List<ItemEntity> list) {
        // Needs onFinishInflate to have run (wordsAdapter is null before) and a non-null list; an
        // empty list leaves the panel with no rows.
        words.clear();
        for (ItemEntity entity : list) {
            words.add(entity.getName());
        }
        wordsAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the text into the input box, ready to be sent.
     */
    public void setText(String text) {
        EditText editText = getPrimaryMenu().getEditText();
        editText.setText(text);
        // Moves the cursor after the inserted text so typing continues at its end.
        editText.setSelection(editText.length());
    }

    /**
     * The kit's extend menu under the app's type.
     */
    public static class ExtendMenu extends EaseChatExtendMenu implements IChatExtendMenu {

        public ExtendMenu(Context context) {
            super(context);
        }
    }
}
