/*
 * Rich text editor laid out as a vertical column of paragraph EditTexts and image items inside a
 * scroll view; an image item is a RelativeLayout holding a DataImageView. A focus listener keeps
 * currentEdit on the focused paragraph, and the formatting and append methods act on it. Enter
 * splits the focused paragraph at the cursor into a new one below. Backspace at the start of a
 * paragraph merges it into the previous paragraph, or removes an image item just before it.
 * getItems turns the column, in order, into one HTML string or image path per child.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import welvivo.com.cn.view.HtmlCleaner;
import app.storage.AndroidUtils;
import app.storage.FileUtils;

import java.util.ArrayList;
import java.util.List;

import welvivo.com.cn.R;

public class RichTextEditor extends ScrollView {

    private LayoutInflater inflater;
    private LinearLayout container;
    private int tagCounter=1;
    private  int padding=0;
    private EditText currentEdit;
    private  int index=0;

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setPadding(20, 10, 20, 10);
        addView(container, layoutParams);

        //设置EditeText获得焦点监听
        focusListener=new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes keep currentEdit on the last focused paragraph and show or hide
                // the keyboard with it.
                if(hasFocus){
                    currentEdit=(EditText)v;
                    AndroidUtils.showKeyboard(getContext(),currentEdit);
                }else{
                    AndroidUtils.hideKeyboard(getContext(),currentEdit);
                }
            }
        };


        //处理删除键和回车键
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace is acted on only at the start of a paragraph. The listener still
                // returns false, so the key also reaches the EditText.
                if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL){
                    EditText editText = (EditText) v;
                    mergeWithPrevious(editText);
                }
                else if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    EditText editText = (EditText) v;
                    //找到当前第几行
                    int indexNo=container.indexOfChild(currentEdit);
                    //拆分当前文本 插入一行
                    String text=editText.getText().toString();
                    int leng=editText.getSelectionStart();
                    // With the cursor at 0 the text stays put and an empty paragraph is added
                    // below. Otherwise the text after the cursor moves down, so "hello" with the
                    // cursor at 2 keeps "he" and the new line gets "llo".
                    if(leng==0){
                        insertEditText(indexNo + 1, "");
                    }else{
                        insertEditText(indexNo + 1, text.substring(leng));
                        editText.setText(text.substring(0, leng));
                    }
                    //重新得到当前行的焦点
                    View lastInput = container.getChildAt(indexNo+1);
                    currentEdit=(EditText)lastInput;
                    currentEdit.requestFocus();
                    // Consuming Enter stops the EditText from inserting a line break of its own.
                    return true;
                }
                return false;
            }
        };

        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent of the clicked view is cast to an image item's RelativeLayout, and
                // that whole item is removed.
                RelativeLayout parentView=(RelativeLayout)v.getParent();
                removeItemView(parentView);
            }
        };

        LinearLayout.LayoutParams firstEditParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The first paragraph is made only after the three listeners are assigned, because
        // createEditText attaches whatever the listener fields hold at that moment.
        EditText firstEdit = createEditText("分享你的职场经验、行业观点（好友、同行业能看到）", dpToPx(context, 10));
        container.addView(firstEdit, firstEditParam);

        currentEdit=firstEdit;
    }

    private View.OnKeyListener keyListener;
    private View.OnClickListener clickListener;
    private View.OnFocusChangeListener focusListener;

    /**
     * 处理软键盘backSpace回退事件
     *
     * @param editTxt
     *            光标所在的文本输入框
     */
    private void mergeWithPrevious(EditText editTxt){

        // Nothing happens unless the cursor is at the very start. For the first child,
        // getChildAt(-1) returns null, so nothing is removed or merged.
        if(editTxt.getSelectionStart()==0){
            int index = container.indexOfChild(editTxt);
            View preView=container.getChildAt(index-1);
            if(preView!=null){
                if(preView instanceof RelativeLayout){
                    removeItemView(preView);
                }else  if(preView instanceof EditText){
                    // Merging "ab" with "cd" gives "abcd" with the cursor at 2, where the two
                    // texts join.
                    String currentText=editTxt.getText().toString();
                    EditText editText = (EditText)preView;
                    String previousText=editText.getText().toString();
                    container.removeView(editTxt);
                    editText.setText(previousText+currentText);
                    editText.requestFocus();
                    editText.setSelection(previousText.length(), previousText.length());
                    currentEdit=editText;
                }
            }
        }

    }

    /**
     *  清除Item
     * @param  parentView
     *       EditText/ImageView的父容器  RelativeLayout
     */
    private void removeItemView(View parentView){
        // The item index matches the child index because getItems builds one entry per child in
        // container order. It also converts every paragraph to HTML on each call. An image item's
        // file is deleted before its view is removed.
        index = container.indexOfChild(parentView);
        RichTextItem item = getItems().get(index);
        String path=item.imagePath;
        if(path!=null){
            FileUtils.deleteFile(path);
        }

        container.removeView(parentView);
    }

    /**
     *  创建文本编辑框
     * @param hint
     *            提示文字
     * @param paddingTop
     *            文本框顶部空白；行与行之间的边距
     * @return 创建的文本框
     */
    public EditText createEditText(String hint, int paddingTop) {
    	// Inflating with a null parent means the layout's own layout_ attributes are not applied,
    	// so layout params come from the caller when it adds the view. The tag starts as an
    	// increasing integer, and getItems treats that as a plain paragraph.
    	EditText editText=(EditText) inflater.inflate(R.layout.rich_edittext,null);
    	editText.setOnKeyListener(keyListener);
        editText.setTag(tagCounter++);
        // padding is 0, so only the top gets space.
        editText.setPadding(padding, paddingTop, padding, 0);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    /**
     * 将html追加到当前EditText的末尾
     * @param html html字符串
     */
    public void appendHtml(CharSequence html){
        // The existing content is kept as it is, and only the appended part is parsed as HTML.
        currentEdit.setText(TextUtils.concat(currentEdit.getText(), Html.fromHtml(html.toString())));
        // The HTML string becomes the tag only when the paragraph has no tag or an empty one.
        if(currentEdit.getTag()==null||currentEdit.getTag().toString().equals("")){
            currentEdit.setTag(html.toString());
        }
        currentEdit.requestFocus();
    }

    /**
     * 在特定位置插入EditText
     * @param index   位置
     * @param editStr EditText显示的文字
     */
    public void insertEditText(int index, CharSequence editStr) {
        // This 10 is in pixels, while the first paragraph got 10 dp.
        EditText editText = createEditText("", 10);
        editText.setText(editStr);
        editText.setOnFocusChangeListener(focusListener);
        container.addView(editText, index);
    }
    
    /**
     * The child count is the index at which insertEditText adds a view at the end.
     */
    public int getLastIndex(){
    	return container.getChildCount();
    }

    public int dpToPx(Context context, float dp){

        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);

    }

    /**
     * 任务描述：给当前EditText设置特定等级的文字格式
     *
     * @param type 标签类型  1：h2一级标题    2：h4二级标题    3：三级标题    其他值：清空内容
     */


    public void setEditTextAtIndex(int type){
        // Types 1 and 2 set the h2 or h4 tag that getItems turns into a heading. Type 3 only
        // changes the size and keeps any earlier tag and bold flag. Any other type clears the
        // text. Sizes are in sp.
        String content=currentEdit.getText().toString();
        switch (type){
            case 1:
                currentEdit.setTag("h2");
                currentEdit.setTextSize(20);
                currentEdit.getPaint().setFakeBoldText(true);
                break;
            case 2:
                currentEdit.setTag("h4");
                currentEdit.setTextSize(18);
                currentEdit.getPaint().setFakeBoldText(true);
                break;
            case 3:
                currentEdit.setTextSize(15);
                break;
            default:
                content="";
        }
        // The text is set back as plain text, so existing styling spans are
        // dropped.
        currentEdit.setText(content);
        currentEdit.requestFocus();

    }

    /**
     * 任务描述：将EditText或DataImageView生成为编辑以后的html或图片路径
     *
     * @return 返回一个结果的List，每个对象对应一个EditText或DataImageView
     */
    public List<RichTextItem> getItems(){
        List<RichTextItem> results = new ArrayList<RichTextItem>();
        int count = container.getChildCount();
        for(int i = 0; i < count; i++){
            View itemView = container.getChildAt(i);
            RichTextItem item = new RichTextItem();               //属于同一个class中的非静态内部类对象必须通过其外部类的对象来创建
            if(itemView instanceof EditText){
                EditText item_edit = (EditText)itemView;
                // An h2 or h4 tag wraps the escaped plain text, so "a<b" becomes "<h2>a&lt;b</h2>"
                // and its spans are lost. Any other tag, or no tag, goes through Html.toHtml and
                // then HtmlCleaner.clean.
                if(item_edit.getTag()!=null) {
                    if(item_edit.getTag().toString().equals("h2")){
                        item.html="<h2>"+TextUtils.htmlEncode(item_edit.getText().toString())+"</h2>";
                    }else if(item_edit.getTag().toString().equals("h4")){
                        item.html="<h4>"+TextUtils.htmlEncode(item_edit.getText().toString())+"</h4>";
                    }else{
                        item.html= HtmlCleaner.clean(Html.toHtml(item_edit.getText()));
                    }
                }else{
                    item.html=HtmlCleaner.clean(Html.toHtml(item_edit.getText()));
                }
            }else if(itemView instanceof RelativeLayout){
            	// An image item gives only a path, and a child of any other type gives an item
            	// with both fields null.
            	DataImageView item_img= (DataImageView)itemView.findViewById(R.id.edit_imageView);
                item.imagePath=item_img.getAbsolutePath();
            }

            results.add(item);
        }

        return results;
    }


    /**
     * This is a non-static inner class, so each instance is bound to an editor. html is set for
     * paragraphs and imagePath for images.
     */
    public class RichTextItem{
        public String html;
        public String imagePath;
    }

}
