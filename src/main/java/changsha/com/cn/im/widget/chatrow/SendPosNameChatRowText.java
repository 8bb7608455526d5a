/*
 * Renders a chat row for a shared job posting, built from the message's extension attributes
 * rather than its text body. onSetUpView fills in the salary and title, plus a location | degree |
 * work-years line rendered as HTML. It also stores posId, workType and bossUserId in fields that
 * the click listeners read later, when the row is tapped. Received rows open a job detail screen
 * picked by workType. Sent rows open the posting's edit screen.
 */
package changsha.com.cn.im.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.util.DateUtils;
import changsha.com.cn.company.PostEditActivity;
import changsha.com.cn.user.activity.PartPostdetailActivity;
import changsha.com.cn.user.activity.PostDetailActivity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

public class SendPosNameChatRowText extends EaseChatRow {
    private TextView item_pos_name;
    private TextView item_salary;
    private TextView pos_city;
    private TextView tv_post_time;
    /**
     * These three ids are read inside the click listeners at tap time, so they hold whatever the
     * latest onSetUpView call stored.
     */
    private int posId;
    private int workType;
    private int bossUserId;
    private View pos_view;


    public SendPosNameChatRowText(Context context, EMMessage message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    public SendPosNameChatRowText(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_row_send_posname, this);
    }

    @Override
    protected void onFindViewById() {
        item_pos_name = findViewById(R.id.item_pos_name);
        item_salary = findViewById(R.id.item_salary);
        pos_city = findViewById(R.id.pos_city);
        tv_post_time = findViewById(R.id.tv_post_time);
        pos_view = findViewById(R.id.pos_view);
    }

    @Override
    public void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // Reset before the reads, because one missing attribute throws and skips every later read.
        // For example, if "workType" is absent, posId has already been set, but workType and
        // bossUserId stay 0, so a tap takes the part-time detail path with user id "0".
        posId = 0;
        workType = 0;
        bossUserId = 0;
        item_salary.setText("");
        item_pos_name.setText("");
        pos_city.setText("");
        try {
            String salary = message.getStringAttribute("salary");
            String degree = message.getStringAttribute("degree");
            String jobLocationName = message.getStringAttribute("jobLocationName");
            String reqWorkyearName = message.getStringAttribute("reqWorkyearName");
            String bossPosName = message.getStringAttribute("bossPosName");
            posId = message.getIntAttribute("bossPosId");
            workType = message.getIntAttribute("workType");
            bossUserId = message.getIntAttribute("bossUserId");
            item_salary.setText(salary);
            item_pos_name.setText(bossPosName);
            // Joins the three values with separators coloured #eeeeee, so "CityA", "Degree" and
            // "3y" display as CityA | Degree | 3y, with faint bars between them.
            String posLabel=jobLocationName+"<font color='#eeeeee'> | </font>"+degree+"<font color='#eeeeee'> | </font>"+reqWorkyearName;
            pos_city.setText(Html.fromHtml(posLabel));
        } catch (HyphenateException e) {
            e.printStackTrace();
        }


        // Direction picks both the caption under the card and the screen that a tap opens.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            tv_post_time.setText( DateUtils.strToDateStr2(message.getMsgTime()) + " 对方发送了该职位给您");
            pos_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only workType 1 opens PostDetailActivity. Any other value, including the
                    // reset value 0, opens PartPostdetailActivity.
                    if (workType == 1) {
                        Intent intentToJob = new Intent(context, PostDetailActivity.class);
                        // The ids are sent as String extras through "" + concatenation, while
                        // "type" goes as an int, so the receiving screen must read them with the
                        // matching getter.
                        intentToJob.putExtra("posId", "" + posId);
                        intentToJob.putExtra("userId", "" + bossUserId);
                        intentToJob.putExtra("type", 1);
                        context.startActivity(intentToJob);
                    }else {
                        Intent intentToJob = new Intent(context, PartPostdetailActivity.class);
                        intentToJob.putExtra("posId", "" + posId);
                        intentToJob.putExtra("userId", "" + bossUserId);
                        intentToJob.putExtra("type", 1);
                        context.startActivity(intentToJob);
                    }
                }
            });
        } else {
            tv_post_time.setText( DateUtils.strToDateStr2(message.getMsgTime()) + " 你发送了该职位给对方");
            pos_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sent rows pass only posId. They ignore workType and bossUserId.
                    Intent intentToJob = new Intent(context, PostEditActivity.class);
                    intentToJob.putExtra("posId", "" + posId);
                    context.startActivity(intentToJob);
                }
            });
        }


    }


}
