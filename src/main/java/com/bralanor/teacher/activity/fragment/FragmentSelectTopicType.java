/*
 * Lets a user pick one of three topic kinds, then opens the feed screen for it from the options
 * menu. Each topic row carries a tag. A shared click listener copies that tag into objectType,
 * highlights the row and shows the row's extra controls: a priority checkbox for notices, or a
 * start and end date pair for homework. Each date row opens a date picker, and the picker's
 * listener checks the chosen day before writing it back as text. onRightClick reads those texts
 * again, checks the range in seconds and passes everything to the feed as intent extras before
 * finishing the host activity.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.FeedActivity;
import com.bralanor.utils.DataUtil;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

import java.util.Calendar;

public class FragmentSelectTopicType extends RoboSherlockFragment {
    private static final String ARG_PARAM1 = "key";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read from the "key" argument; the value "falseall" locks the screen to homework.
     */
    private String mParam1;
    private String mParam2;
    private Activity mActivity;
    /**
     * Holds the tag of the last chosen topic row ("post", "notice" or "homework"), and stays null
     * until a row is clicked or homework mode is set.
     */
    private String objectType;
    LinearLayout classNews;
    LinearLayout classNotices;
    LinearLayout classHomework;
    TextView startTime;
    TextView endTime;
    /**
     * 主题点击处理
     * */
    View.OnClickListener selectTopicListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The options menu is only enabled here and in homework mode, so the menu item that
            // calls onRightClick cannot appear before objectType holds a tag.
            objectType = (String) view.getTag();
            setHasOptionsMenu(true);
            setSelectStatus(view);
            setHideOrShowItem(view);
        };
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentSelectTopicType() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_topic_type, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The views are looked up here, after onCreateView has inflated the layout, so getView()
        // is non-null; the tags set on the three rows are the values objectType later takes.
        classNews = (LinearLayout) getView().findViewById(R.id.class_news);
        classNews.setTag("post");
        classNotices = (LinearLayout) getView().findViewById(R.id.class_notices);
        classNotices.setTag("notice");
        classHomework = (LinearLayout) getView().findViewById(R.id.class_homework);
        classHomework.setTag("homework");
        classNotices.setOnClickListener(selectTopicListner);
        classNews.setOnClickListener(selectTopicListner);
        classHomework.setOnClickListener(selectTopicListner);
        startTime = (TextView) getView().findViewById(R.id.select_start_time_content);
        endTime = (TextView) getView().findViewById(R.id.select_end_time_content);
        long now = System.currentTimeMillis();
        startTime.setText(DataUtil.convert2StringtoType2(now));
        // The end date defaults to one week ahead: 1000*60*60*24*7 is 604,800,000 ms, which still
        // fits in an int before it is added to the long now.
        endTime.setText(DataUtil.convert2StringtoType2(now + 1000 * 60 * 60 * 24 * 7));
        getView().findViewById(R.id.select_start_time).setOnClickListener(new OnTextClickListener(startTime, true));
        getView().findViewById(R.id.select_end_time).setOnClickListener(new OnTextClickListener(endTime, false));
        //默认班群直播
        setHideOrShowItem(classNews);
        // only homework can be chosen in this mode
        if("falseall".equals(mParam1)){
            // With no other row visible, no click will ever set objectType, so this branch
            // highlights homework, shows its date rows and enables the menu itself.
            getView().findViewById(R.id.class_news_containt).setVisibility(View.GONE);
            getView().findViewById(R.id.class_notices_containt).setVisibility(View.GONE);
            setHideOrShowItem(classHomework);
            getView().findViewById(R.id.class_homework_containt).setBackgroundResource(R.drawable.bubble1);
            setHasOptionsMenu(true);
            objectType = "homework";
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home_action item is handled, and every item still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.home_action:
                onRightClick();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the feed intent from objectType. For homework it checks the date range first, and if
     * the range is invalid it shows a toast and returns early, leaving the activity open.
     */
    public void onRightClick() {
        Intent intent = new Intent(mActivity, FeedActivity.class);
        intent.putExtra("objectType", objectType);
        intent.putExtra("timeline", "home");
        intent.putExtra("showTarget", true);
        intent.putExtra("id", objectType);
        if("notice".equals(objectType)){
            // The priority extra is "1" when the notice checkbox is ticked and "0" otherwise.
            intent.putExtra("priority", ((CheckBox)getView().findViewById(R.id.notice_item_select_cb)).isChecked() ? "1" : "0");
        }
        if("homework".equals(objectType)){
            // Dividing by 1000 turns the parsed millisecond values into seconds, the unit sent as
            // extras and used by the checks below.
            long startT = DataUtil.getLongDateFormatToType2(startTime.getText().toString()) / 1000;
            long endT = DataUtil.getLongDateFormatToType2(endTime.getText().toString()) / 1000;
            intent.putExtra("startTime", String.valueOf(startT));
            intent.putExtra("endTime", String.valueOf(endT));
            intent.putExtra("id", "homework");
            if("homework".equals(objectType) && endT < startT){
                ToastShow.show(getActivity(), "结束时间不能早于开始时间");
                return;
            }
            // The span limit is 15 days in seconds, 60*60*24*15 = 1,296,000; a span of exactly 15
            // days still passes because the test is strictly greater.
            if("homework".equals(objectType) && endT - startT > 60 * 60 * 24 * 15){
                ToastShow.show(getActivity(), "时间范围的选择不能超过半个月");
                return;
            }
        }
        // The host activity is finished straight after starting the feed, so this screen closes
        // whenever the checks pass.
        startActivityForResult(intent, 1);
        mActivity.finish();
    }

    /**
     * 设置点击项目
     * */
    public void setSelectStatus(View view){
        // All three containers are first reset to the plain background so at most one stays
        // highlighted; a view whose id matches no case leaves none highlighted.
        getView().findViewById(R.id.class_homework_containt).setBackgroundResource(R.drawable.bubble);
        getView().findViewById(R.id.class_news_containt).setBackgroundResource(R.drawable.bubble);
        getView().findViewById(R.id.class_notices_containt).setBackgroundResource(R.drawable.bubble);
        switch (view.getId()) {
            case R.id.class_news:
                getView().findViewById(R.id.class_news_containt).setBackgroundResource(R.drawable.bubble1);
                break;
            case R.id.class_notices:
                getView().findViewById(R.id.class_notices_containt).setBackgroundResource(R.drawable.bubble1);
                break;
            case R.id.class_homework:
                getView().findViewById(R.id.class_homework_containt).setBackgroundResource(R.drawable.bubble1);
                break;
        }
    }

    public void setHideOrShowItem(View view){
        // The views are compared by identity: homework shows only the date rows, notices show only
        // the checkbox row, and any other view, such as the news row, hides both.
        int hw = view == classHomework ? View.VISIBLE : View.GONE;
        int notice = view == classNotices ? View.VISIBLE : View.GONE;
        getView().findViewById(R.id.select_start_time_liner).setVisibility(hw);
        getView().findViewById(R.id.select_end_time_liner).setVisibility(hw);
        getView().findViewById(R.id.select_start_time).setVisibility(hw);
        getView().findViewById(R.id.select_end_time).setVisibility(hw);
        getView().findViewById(R.id.notice_liner).setVisibility(notice);
        getView().findViewById(R.id.notice_item).setVisibility(notice);
    }

    /**
     * 选择时间点击事件
     * */
    public class OnTextClickListener implements View.OnClickListener{
        /**
         * Chooses which listener the picker gets: true gives DateListener, which checks a start
         * date, and false gives OverDateListener, which checks an end date.
         */
        private boolean isStartTime;
        private View v;
        public OnTextClickListener(View tv, boolean isStartTime){
            this.v = tv;
            this.isStartTime = isStartTime;
        }

        @Override
        public void onClick(View view) {
            // The picker's initial date always comes from the start-date text, for the start row
            // and the end row alike.
            String timestr = startTime.getText().toString();
            String times[] = timestr.split("-");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH);
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // The text is expected as three dash-separated numbers; a missing part or a non-number
            // throws, and the catch falls back to today. The month is reduced by one because
            // DatePickerDialog counts months from 0, and the finally block shows the dialog in
            // every case.
            try{
                year = Integer.valueOf(times[0]);
                month = Integer.valueOf(times[1]) - 1;
                day = Integer.valueOf(times[2]);
            }catch(Exception e){
                year = Calendar.getInstance().get(Calendar.YEAR);
                month = Calendar.getInstance().get(Calendar.MONTH);
                day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            }finally{
                (this.isStartTime ? new DatePickerDialog(getActivity(), new DateListener(v),year, month, day) : new DatePickerDialog(getActivity(), new OverDateListener(v),year, month, day)).show();
            }
        }
    };

    /**
     * 选择日期完成后回调接口
     * */
    public class DateListener implements DatePickerDialog.OnDateSetListener{

        /**
         * This is null when the constructor was given a view that is not a TextView; the chosen
         * date is then checked but written nowhere.
         */
        TextView tv;
        public DateListener(View tv) {
            if(tv instanceof TextView){
                this.tv = (TextView)tv;
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            StringBuffer sb = new StringBuffer();
            Calendar myCal = Calendar.getInstance();
            // set() keeps the current time of day in myCal, so timeInMillis is the picked day at
            // the present clock time.
            myCal.set(year, monthOfYear, dayOfMonth);
            long timeInMillis = myCal.getTimeInMillis();
            // Both values are divided into whole days since the epoch, so the test compares day
            // numbers: picking yesterday gives -1 and is rejected, while today gives 0 and passes.
            if(timeInMillis/(1000*60*60*24) - System.currentTimeMillis()/(1000*60*60*24) < 0){
                ToastShow.show(getActivity(), "开始时间不能早于当天");
            }else if((timeInMillis/1000 - System.currentTimeMillis()/1000) > 60*60*24*180){
                ToastShow.show(getActivity(), "开始时间往后不能超过6个月");
            }else{
                // Month and day are zero-padded to two digits, so monthOfYear 2 and dayOfMonth 5
                // become "-03-05", the same dash form that OnTextClickListener splits. A rejected
                // date leaves the old text in place.
                sb.append(year).append("-").append(monthOfYear + 1 > 9 ? (monthOfYear + 1) : "0" + (monthOfYear + 1)).append("-").append(dayOfMonth > 9 ? dayOfMonth : "0"+dayOfMonth);
                if(tv != null){
                    tv.setText(sb.toString());
                }
            }
        }
    }

    public class OverDateListener implements DatePickerDialog.OnDateSetListener{

        TextView tv;
        public OverDateListener(View tv) {
            if(tv instanceof TextView){
                this.tv = (TextView)tv;
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            StringBuffer sb = new StringBuffer();
            // The start is re-read from its text, so the end is always checked against the start
            // date currently shown.
            long startL = DataUtil.getLongDateFormatToType2(startTime.getText().toString());
            Calendar myCal = Calendar.getInstance();
            // clear() drops the time of day, so endL is the picked day's midnight, as startL is.
            myCal.clear();
            myCal.set(year, monthOfYear, dayOfMonth);
            long endL = myCal.getTimeInMillis();
            // A negative difference means the end falls before the start; the same day gives 0 and
            // is accepted.
            if((endL - startL) < 0){
                ToastShow.show(getActivity(), "结束时间不能早于开始时间");
            }else if((endL - startL) > 1000 * 60 * 60 * 24 * 15){
                ToastShow.show(getActivity(), "时间范围的选择不能超过半个月");
            }else{
                sb.append(year).append("-").append(monthOfYear + 1 > 9 ? (monthOfYear + 1) : "0" + (monthOfYear + 1)).append("-").append(dayOfMonth > 9 ? dayOfMonth : "0"+dayOfMonth);
                if(tv != null){
                    tv.setText(sb.toString());
                }
            }
        }
    }
}
