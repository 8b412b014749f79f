/*
 * Shows a form with a name and a start and end date for a home-book record, and saves the period
 * to the server. In edit mode, the record comes from the fragment arguments. Otherwise a loader
 * fetches the class's current record and onLoadFinished fills the fields. Tapping a date field
 * opens a DatePickerDialog, and DateListener writes the chosen date back as text. The confirm menu
 * item copies the two date texts into the shared entity and starts UpdateHomeBook, which sends
 * them through V3Api and then returns to the caller or opens NewContainerActivity.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.mobile.util.CommonHelper;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.utils.DataUtil;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.dto.v3.HomeBookDetailEntity;
import com.itojoy.dto.v3.HomeBookDetailResponseEntity;
import com.itojoy.dto.v3.HomeBookInitialResponseEntity;
import com.itojoy.dto.v3.NewHomeBookEntity;
import com.itojoy.loader.ClassHomeBookInitialLoader;
import com.itojoy.network.V3Api;
import com.itojoy.views.LoadingImageView;

import java.lang.reflect.Type;
import java.util.Calendar;

/**
 * The fragment is its own loader callback for the single loader with id 0, and it keeps every view
 * in fields set in onActivityCreated.
 */
public class FragmentContactNew extends RoboSherlockFragment implements LoaderManager.LoaderCallbacks<HomeBookInitialResponseEntity>{

    private TextView contact_number;
    private TextView start_time;
    private TextView end_time;
    
    /**
     * The record being edited, set by initEnity or onLoadFinished and changed in place on confirm.
     * Times are kept in seconds: the value from TimeUtils is divided by 1000 when stored and
     * multiplied by 1000L again in onPostExecute.
     */
    private HomeBookDetailEntity entity;
    /**
     * When true, onActivityCreated skips the loader, and a successful save returns RESULT_OK to
     * the caller instead of opening the next screen.
     */
    private boolean isUpdata = false;

    /**
     * State views toggled by the show* methods: listView holds the form, emptyDataView the loading
     * or empty message, and retryLayout the no-network retry button.
     */
    protected LoadingImageView loadingImageView;
    protected LinearLayout listView;
    protected TextView loadingText;
    protected RelativeLayout emptyDataView;
    protected RelativeLayout retryLayout;


    protected TextView retryConnectButtonId;
    
    /**
     * Captured in onActivityCreated and used by the show* methods and the task's error messages,
     * so those need onActivityCreated to have run first.
     */
    private Activity mActivity;
    private FragmentContactNew mContext;

    /**
     * Reuses the feedback menu resource and retitles its one item as the confirm action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      
        inflater.inflate(R.menu.feedback, menu);

        final MenuItem item = menu.findItem(R.id.action_feedback);
        item.setTitle("确定");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Without an entity there is no id to update, so a fixed message is shown and
                // nothing is sent.
                if(entity==null){
                    CommonHelper.display(getActivity(), "不能初始化家园联系册.");
                    return true;
                }
                contact_number.getText().toString();
                String start = start_time.getText().toString();
                String end = end_time.getText().toString();
                
                // The field texts are converted by TimeUtils and divided by 1000 so the entity
                // keeps seconds, matching initEnity.
                entity.setEndTime(TimeUtils.convertDataStringToLong(end)/1000);
                entity.setStartTime(TimeUtils.convertDataStringToLong(start)/1000);
                // The entity is changed before the task starts, so the background thread sends
                // these new times.
                new UpdateHomeBook().execute();
                
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the menu callback above is never invoked for this fragment.
        setHasOptionsMenu(true);
        // Only the presence of arguments selects edit mode, and isUpdata becomes true only when
        // all of them parse.
        if(getArguments()!=null){
            isUpdata = initEnity();
        }
    }
    
    /**
     * This returns true only when every argument is present and parses. After a failure the
     * partly filled entity is dropped, so edit mode stays off and the entity stays null until the
     * loader brings one.
     */
    private boolean initEnity(){
        boolean flag = false;
        
        try {
            entity = new HomeBookDetailEntity();
            // Long.valueOf throws on a missing or non-numeric id, and the catch below turns that
            // into a failed init.
            entity.setId(Long.valueOf(getArguments().getString("bookid")));
            entity.setStartTime(TimeUtils.convertDataStringToLong(getArguments().getString("start"))/1000);
            entity.setEndTime(TimeUtils.convertDataStringToLong(getArguments().getString("end"))/1000);
            entity.setName(getArguments().getString("title"));
            flag = true;
            
        } catch (Exception e) {
            entity = null;
        }
        
        
        return flag;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_new, container, false);
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view is looked up here rather than in onCreateView. The listeners, show* methods
        // and loader callbacks all read these fields, so nothing that uses them may run earlier.
        loadingText = (TextView)getView().findViewById(R.id.webview_loading_text);
        loadingImageView = (LoadingImageView)getView().findViewById(R.id.loading_imageView);
        
        retryLayout = (RelativeLayout)getView().findViewById(R.id.viewpager_retry_layout);
        emptyDataView = (RelativeLayout)getView().findViewById(R.id.empty_data_view);
        retryConnectButtonId = (TextView)getView().findViewById(R.id.retry_connect_button_id);

        listView = (LinearLayout)getView().findViewById(R.id.form_new);
        
        mActivity = getActivity();
        mContext = this;
        
        contact_number = (TextView)getView().findViewById(R.id.contact_number);
        start_time = (TextView)getView().findViewById(R.id.start_time);
        end_time = (TextView)getView().findViewById(R.id.end_time);
        
        // Seeds the picker from the field's current text. For example, text ending in "-03-09"
        // gives month 2 and day 9, because DatePickerDialog months start at 0.
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(entity==null){
                    CommonHelper.display(getActivity(), "不能初始化家园联系册.");
                    return;
                }
                String endTime = end_time.getText().toString();
                String[] times = endTime.split("-");
                int y = Calendar.getInstance().get(Calendar.YEAR);
                int m = Calendar.getInstance().get(Calendar.MONTH);
                int d = Calendar.getInstance().get(Calendar.DATE);
                // Any parse failure, such as fewer than three parts or non-numeric text, falls
                // back to today. The finally block then shows the dialog in either case.
                try {
                    y = Integer.valueOf(times[0]);
                    m = Integer.valueOf(times[1])-1;
                    d = Integer.valueOf(times[2]);
                } catch (Exception e) {
                    y = Calendar.getInstance().get(Calendar.YEAR);
                    m = Calendar.getInstance().get(Calendar.MONTH);
                    d = Calendar.getInstance().get(Calendar.DATE);
                }finally{
                    // DateListener gets the tapped view, so the chosen date is written back to the
                    // field that opened the dialog.
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DateListener(v), y, m, d);
                    dpd.show();
                }
            }
        });
        
        // Works the same way as the end-date handler, but for the start field.
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(entity==null){
                    CommonHelper.display(getActivity(), "不能初始化家园联系册.");
                    return;
                }
                String startTime = start_time.getText().toString();
                String[] times = startTime.split("-");
                int y = Calendar.getInstance().get(Calendar.YEAR);
                int m = Calendar.getInstance().get(Calendar.MONTH);
                int d = Calendar.getInstance().get(Calendar.DATE);
                try {
                    y = Integer.valueOf(times[0]);
                    m = Integer.valueOf(times[1])-1;
                    d = Integer.valueOf(times[2]);
                } catch (Exception e) {
                    y = Calendar.getInstance().get(Calendar.YEAR);
                    m = Calendar.getInstance().get(Calendar.MONTH);
                    d = Calendar.getInstance().get(Calendar.DATE);
                }finally{
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DateListener(v), y, m, d);
                    dpd.show();
                }
            }
        });
        
        // In edit mode the fields are filled straight from the argument-built entity, and no
        // request is made.
        if(isUpdata){
            showData();
            contact_number.setText(entity.getName());
            start_time.setText(TimeUtils.convertTime2DateNoTime(entity.getStartTime()).toString());
            end_time.setText(TimeUtils.convertTime2DateNoTime(entity.getEndTime()).toString());
        }else{
            // Otherwise the data comes from the loader. With no network, the retry layout appears,
            // and its button starts the loader later.
            if(!NetworkHelper.isNetworkAvailable(getActivity(), false))
            {
                showNoNetwork();
                retryConnectButtonId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingData();
                        // reLoad calls initLoader with id 0, so the LoaderManager reuses a loader
                        // with that id if one already exists rather than creating a second.
                        reLoad();
                        
                    }
                });
            }else{
                getLoaderManager().initLoader(0, null, this);
            }
        }
    }
    public void reLoad(){
        getLoaderManager().initLoader(0, null, this);
    }
    
    @Override
    public Loader<HomeBookInitialResponseEntity> onCreateLoader(int id, Bundle args) {
        // hide container view
        showLoadingData();
       // The request is scoped to the class id that EyeApplication holds.
       return new ClassHomeBookInitialLoader(getActivity(), EyeApplication.getInstance().getClassesId());
    }

    @Override
    public void onLoadFinished(Loader<HomeBookInitialResponseEntity> loader, HomeBookInitialResponseEntity entity) {
        // A load counts as successful only when data, metadata and the success flag are all
        // present. The parameter shadows the field, hence this.entity.
        if(entity!=null&&entity.getData()!=null&&entity.get_metadata()!=null&&entity.get_metadata().isSucessful()){
            showData();
            this.entity = entity.getData();
            
            contact_number.setText(this.entity.getName());
            start_time.setText(TimeUtils.convertTime2DateNoTime(this.entity.getStartTime()).toString());
            end_time.setText(TimeUtils.convertTime2DateNoTime(this.entity.getEndTime()).toString());
        } else {
            showNoData();
            // The server's message is shown when metadata exists; otherwise the fixed fallback
            // message is shown.
            if(entity!=null&&entity.get_metadata()!=null){
                CommonHelper.display(getActivity(), entity.get_metadata().getMessage());
            }else{
                CommonHelper.display(getActivity(), "不能初始化家园联系册.");
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<HomeBookInitialResponseEntity> loader) {
        
    }
    
    /**
     * Shows the form. The loading text is reset to the default string so a later loading state
     * starts clean.
     */
    private void showData(){
        listView.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        emptyDataView.setVisibility(View.GONE);
        loadingText.setText(mActivity.getResources().getString(R.string.sns_loading));
    }
    /**
     * Shows the empty-data container with the loading text while the loader runs. Unlike
     * showNoData, it leaves the image unchanged.
     */
    private void showLoadingData(){
        listView.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        emptyDataView.setVisibility(View.VISIBLE);
        loadingText.setText(mActivity.getResources().getString(R.string.sns_loading));
    }
    
    /**
     * Used after a failed or unsuccessful load: swaps in the no-download image and the no_news
     * text.
     */
    private void showNoData(){
        listView.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        emptyDataView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation();
        loadingImageView.setBackgroundResource(R.drawable.myapp_non_download_img);
        loadingText.setText(mActivity.getResources().getString(R.string.no_news));
    }
    
    /**
     * Shows only the retry layout. onActivityCreated attaches the retry button's click handler
     * just after calling this.
     */
    private void showNoNetwork(){
        listView.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        emptyDataView.setVisibility(View.GONE);
        loadingImageView.startAnimation();
        loadingText.setText(mActivity.getResources().getString(R.string.no_news));
    }
    /**
     * Sends the entity's name and period as JSON to V3Api.updateHomeBookPeriod, keyed by the
     * entity id and the app access token, and parses the reply into HomeBookDetailResponseEntity.
     */
    class UpdateHomeBook extends AsyncTask<Void, Void, HomeBookDetailResponseEntity> {

        @Override
        protected void onPreExecute() {
            // With no network, the task cancels itself before it runs, so AsyncTask calls
            // onCancelled instead of onPostExecute.
            boolean networkOn = NetworkHelper.isNetworkAvailable(getSherlockActivity(), true);
            if (networkOn) {
                
            } else {
                cancel(true);
            }
        }

        @Override
        protected HomeBookDetailResponseEntity doInBackground(Void... params) {
            if (isCancelled())
                return null;
            HomeBookDetailResponseEntity responseEntity = null;
            // Any exception, from the network call or JSON parsing, leaves responseEntity null,
            // and onPostExecute then shows the generic failure message.
            try {
                NewHomeBookEntity newHomeBookEntity = new NewHomeBookEntity();
                newHomeBookEntity.setName(entity.getName());
                newHomeBookEntity.setStartTime(entity.getStartTime());
                newHomeBookEntity.setEndTime(entity.getEndTime());
                Gson gson = new Gson();
                String jsonBody = gson.toJson(newHomeBookEntity);
               
                String result = V3Api.updateHomeBookPeriod(String.valueOf(entity.getId()),
                        jsonBody, EyeApplication.getInstance().getAccessToken());
                
                // The TypeToken gives Gson the concrete target type for deserializing the reply.
                Type type = new TypeToken<HomeBookDetailResponseEntity>() {
                }.getType();
                responseEntity = gson.fromJson(result, type);
            } catch (Exception e) {
                e.getMessage();
            }
            return responseEntity;
        }

        @Override
        protected void onPostExecute(HomeBookDetailResponseEntity result) {
            if (result != null && result.get_metadata() != null && result.get_metadata().isSucessful()) {
                Intent intent = new Intent(getActivity(),NewContainerActivity.class);
                // The seconds stored in the entity are multiplied by 1000L to get milliseconds for
                // DataUtil. The long literal keeps the product from overflowing int.
                intent.putExtra("start", DataUtil.getDATA_TYPE_2(entity.getStartTime()*1000L));
                intent.putExtra("end", DataUtil.getDATA_TYPE_2(entity.getEndTime()*1000L));
                // In edit mode the new dates go back to the caller with RESULT_OK. Otherwise the
                // flow moves on to NewContainerActivity and this screen closes.
                if(isUpdata){
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else{
                    // The next screen receives the entity id as its key, along with a fixed title
                    // and the homebookdetail type.
                    intent.putExtra("key", String.valueOf(entity.getId()));
                    intent.putExtra("title", "选择宝宝");
                    intent.putExtra("type", "homebookdetail");
                    startActivityForResult(intent, 997);
                    getActivity().overridePendingTransition(R.anim.nux_slide_in_right, R.anim.nux_slide_out_right);
                    getActivity().finish();
                }
            }else {
                // When metadata exists, the server's message is shown, or an empty string if that
                // message is null. A missing reply or missing metadata gets the fixed failure
                // text.
                if(result!=null&&result.get_metadata()!=null){
                    CommonHelper.display(mActivity, result.get_metadata().getMessage()==null?"":result.get_metadata().getMessage());
                }else{
                    CommonHelper.display(mActivity, "修改家园联系册失败.");
                }
            }
        }
        @Override
        protected void onCancelled() {
            getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
        }
    }
    
    /**
     * Formats the picked date as yyyy-MM-dd and writes it into the source view. If the source is
     * not a TextView, tv stays null and the date is dropped.
     */
    public class DateListener implements DatePickerDialog.OnDateSetListener{
        
        TextView tv;
        
        public DateListener(View source){
            if(source instanceof TextView){
                tv = (TextView)source;
            }
        }
        
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            StringBuffer sb = new StringBuffer();
            Calendar ca = Calendar.getInstance();
            if(year>ca.get(Calendar.YEAR)){
                
            } else if(year==ca.get(Calendar.YEAR)&&monthOfYear+1>ca.get(Calendar.MONTH)+1){
               
            }else if(year==ca.get(Calendar.YEAR)&&monthOfYear==ca.get(Calendar.MONTH)&&dayOfMonth>=ca.get(Calendar.DAY_OF_MONTH)){
               
            }
                // monthOfYear starts at 0, so 1 is added before padding, and values below 10 get a
                // leading 0. For example, month index 8 with day 5 gives "-09-05", while day 12
                // stays "12".
                sb.append(year).append("-").append((monthOfYear + 1)>9?monthOfYear + 1:"0"+(monthOfYear + 1)).append("-").append(dayOfMonth>9?dayOfMonth:"0"+dayOfMonth);              
            
            // Only the text changes here. The entity takes the new date when the confirm item
            // reads the field.
            if(tv!=null)tv.setText(sb.toString());
        }
    }
    
    /**
     * Formats the date the same way, fills end_time, and stores TimeUtils' value for that text
     * directly as the entity's end time. It dereferences entity, so an entity must already be set.
     */
    DatePickerDialog.OnDateSetListener dateListenerEndTime = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker v, int year, int monthOfYear,
                int dayOfMonth) {
            StringBuffer sb = new StringBuffer();
            sb.append(year).append("-").append((monthOfYear + 1)>9?monthOfYear + 1:"0"+(monthOfYear + 1)).append("-").append(dayOfMonth>9?dayOfMonth:"0"+dayOfMonth);              
            
            end_time.setText(sb.toString());
            entity.setEndTime(TimeUtils.convertDataStringToLong(sb.toString()));
        }
    };
    
    /**
     * Mirrors the end-time listener for start_time and the entity's start time, with the same need
     * for a non-null entity.
     */
    DatePickerDialog.OnDateSetListener dateListenerStartTime = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker v, int year, int monthOfYear,
                int dayOfMonth) {
            StringBuffer sb = new StringBuffer();
            sb.append(year).append("-").append((monthOfYear + 1)>9?monthOfYear + 1:"0"+(monthOfYear + 1)).append("-").append(dayOfMonth>9?dayOfMonth:"0"+dayOfMonth);              
            
            start_time.setText(sb.toString());
            entity.setStartTime(TimeUtils.convertDataStringToLong(sb.toString()));
        }
    };
}
