/*
 * Lets an author choose between publishing a story immediately and scheduling it for a picked date
 * and time, then sends that choice to the server. The RequestScheduleStory passed in the launching
 * intent is the shared state: the checkbox handlers, the date and time pickers and a text watcher
 * on the date field all write its publish date, and submitSchedule reformats it for the server and
 * posts it. The two options behave like radio buttons, because each checkbox handler unchecks the
 * other, which in turn fires the other's handler. Scheduling runs in order: a date picker, then a
 * time picker, each filling the same text field.
 */
package com.bralevia.matrubharti;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.author.AuthorHomeActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import app.dialog.LoaderDialog;
import com.bralevia.matrubharti.objects.RequestScheduleStory;
import com.bralevia.matrubharti.objects.ScheduleStory;
import com.bralevia.matrubharti.ws.ApiFactory;

import app.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchedulePublishActivity extends BaseActivity implements DialogInterface.OnCancelListener {

    /**
     * Tag for the log calls that trace the picked time and the publish date before and after
     * conversion.
     */
    private static final String logTag = SchedulePublishActivity.class.getSimpleName();
    private CheckBox publishNowCheckBox,schedulePublishCheckBox;
    private EditText dateTimeEditText;
    private TextView publishNowLabel,schedulePublishLabel;

    private TextView dateScheduleLabel;
    private ConstraintLayout scheduleLayout;
    private Button publishButton;
    private CardView scheduleCardTwo,scheduleCardOne;
    /**
     * Holds the date picked in onDateSet; the time picker builds its own calendar and does not
     * read this one.
     */
    private Calendar calendar;
    private UserPrefs userPrefs;

    private LoaderDialog progressDialog;

    /**
     * Only assigned when the launching intent carries the mScheduleStory extra; the listeners and
     * submitSchedule below all read or write it.
     */
    private RequestScheduleStory scheduleStory;
    /**
     * Shared between the schedule handler and the date flow: it is set to the full date-time
     * pattern when scheduling is checked, then replaced by the date-only pattern in showDatePicker
     * before onDateSet uses it.
     */
    private SimpleDateFormat dateFormat;
    private MessageHelper sessionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_publish);

        sessionHelper = new MessageHelper(this);
        userPrefs = new UserPrefs(this);
        progressDialog = new LoaderDialog(SchedulePublishActivity.this);
        if(this.getIntent().hasExtra("mScheduleStory")){
            scheduleStory= (RequestScheduleStory) this.getIntent().getSerializableExtra("mScheduleStory");
        }


        publishNowCheckBox= (CheckBox) findViewById(R.id.chkPublishNow);
        schedulePublishCheckBox= (CheckBox) findViewById(R.id.chkSchedulePublish);

        dateScheduleLabel = (TextView) findViewById(R.id.tv_date_schedule);
        schedulePublishLabel = (TextView) findViewById(R.id.tv_schedule_publish);
        scheduleLayout = (ConstraintLayout) findViewById(R.id.constraintLayout_schedule_publish);
        dateTimeEditText = (EditText) findViewById(R.id.etDateTime);
        // Mirrors every edit of the field into the story, so text set by the pickers, by the
        // checkbox handlers or cleared by onCancel all reach the request.
        dateTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // While publish-now is selected the field is cleared, and onPublishNowChecked sets
                // the empty publish date itself instead.
                if(schedulePublishCheckBox.isChecked()){
                    scheduleStory.setPublishDate(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        publishNowLabel = (TextView) findViewById(R.id.tv_publish_now);
        scheduleCardTwo = (CardView) findViewById(R.id.card_schedule_publish_two);
        scheduleCardOne = (CardView) findViewById(R.id.card_schedule_publish_one);
        publishButton = (Button) findViewById(R.id.btnPublish);



        Tracker mTracker = ((MatrubhartiApplication) getApplication()).getTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // set toolbar
        setupToolbar();

        publishNowCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            onPublishNowChecked(compoundButton,b);
        });

        // Tapping the label selects publish-now even when it is already selected; setChecked on an
        // already checked box fires no change, so the layout is hidden here as well.
        publishNowLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(schedulePublishCheckBox.isChecked()){
                    schedulePublishCheckBox.setChecked(false);
                }
                publishNowCheckBox.setChecked(true);
                if(publishNowCheckBox.isChecked()){
                    publishNowCheckBox.setChecked(true);
                }

                TransitionManager.beginDelayedTransition(scheduleCardTwo, createFadeTransition());
                scheduleLayout.setVisibility(View.GONE);
            }
        });



        schedulePublishCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            onSchedulePublishChecked(compoundButton,b);
        });

        // Selects scheduling from its label; the isChecked branch is taken after the
        // setChecked(true) just before it.
        schedulePublishLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(publishNowCheckBox.isChecked()){
                    publishNowCheckBox.setChecked(false);
                }
                schedulePublishCheckBox.setChecked(true);
                if(schedulePublishCheckBox.isChecked()){
                    schedulePublishCheckBox.setChecked(true);
                    TransitionManager.beginDelayedTransition(scheduleCardTwo, createFadeTransition());
                    scheduleLayout.setVisibility(View.VISIBLE);
                }else {
                    TransitionManager.beginDelayedTransition(scheduleCardTwo, createFadeTransition());
                    scheduleLayout.setVisibility(View.GONE);
                }
            }
        });


        dateTimeEditText.setOnClickListener(view -> {
            onDateTimeClicked(view);
        });


        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so with nothing selected the user sees
                // the selection message, not the offline message.
                if (isSelectionValid()) {
                    if (Utils.isNetworkAvailable(getBaseContext()))
                        submitSchedule(scheduleStory);
                    else
                        ToastUtils.showAlert(SchedulePublishActivity.this,getString(R.string.msg_no_internet));
                }
            }

        });

    }

    /**
     * Returns false and shows a toast only when neither option is checked; scheduling with an
     * empty date field still passes.
     */
    private boolean isSelectionValid()
    {

        if(!publishNowCheckBox.isChecked() && !schedulePublishCheckBox.isChecked())
        {
            ToastUtils.showToast(SchedulePublishActivity.this,R.string.msg_selection_publish);
            return false;
        }

        return true;
    }
    /**
     * Runs on both check and uncheck, so the schedule layout is hidden either way. Unchecking the
     * schedule box here fires onSchedulePublishChecked(false), which also hides the layout.
     */
    private void onPublishNowChecked(CompoundButton compoundButton, boolean isChecked) {
        if(schedulePublishCheckBox.isChecked()){
            schedulePublishCheckBox.setChecked(false);
        }
        if(isChecked){
            dateTimeEditText.setText("");
            publishNowCheckBox.setChecked(true);
            // Set directly because the text watcher only copies the field while the schedule box
            // is checked.
            scheduleStory.setPublishDate("");
        }
        TransitionManager.beginDelayedTransition(scheduleCardTwo, createFadeTransition());
        scheduleLayout.setVisibility(View.GONE);
    }
    /**
     * Checking fills the field with the current time in the same pattern submitSchedule parses, so
     * a schedule that keeps the prefilled value can still be converted.
     */
    private void onSchedulePublishChecked(CompoundButton compoundButton, boolean isChecked) {
        if(publishNowCheckBox.isChecked()){
            publishNowCheckBox.setChecked(false);
        }
        if(isChecked){
            Date currentDate = Calendar.getInstance().getTime();
            dateFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm a",Locale.getDefault());
            // Setting the text fires the text watcher, which copies this value into the story
            // because the box is already checked.
            dateTimeEditText.setText(dateFormat.format(currentDate));
            schedulePublishCheckBox.setChecked(true);
        TransitionManager.beginDelayedTransition(scheduleCardTwo, createFadeTransition());
            scheduleLayout.setVisibility(View.VISIBLE);

        }else {
            TransitionManager.beginDelayedTransition(scheduleCardTwo, createFadeTransition());
            scheduleLayout.setVisibility(View.GONE);
        }


    }

    /**
     * The date picker only opens while a network connection is reported; otherwise a message is
     * shown and the field is left unchanged.
     */
    private void onDateTimeClicked(View view) {

        if (Utils.isNetworkAvailable(getBaseContext()))
            showDatePicker();
        else
            ToastUtils.showMessage(this,getString(R.string.msg_no_internet));
    }

    /**
     * Builds a calendar for the picked day and writes it with the date-only pattern set in
     * showDatePicker, then opens the time picker, which appends the time to this text.
     */
    private void onDateSet(DatePicker datePicker, int year, int month, int day) {

        calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        dateTimeEditText.setText(dateFormat.format(calendar.getTime()));
        showTimePicker();
    }

    /**
     * Each call returns a new 800 ms accelerating fade used when the schedule layout is shown or
     * hidden.
     */
    private Fade createFadeTransition() {
        Fade fade = new Fade();
        fade.setDuration(800);
        fade.setInterpolator(new AccelerateInterpolator());
        return fade;
    }

    private void showDatePicker() {

        // Date-only pattern, so the field holds just the day until the time picker appends the
        // hour, minutes and AM or PM.
        dateFormat = new SimpleDateFormat("dd MMM, yyyy",Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.Dialog_Matrubharti, (datePicker, year, month, day) -> {
               onDateSet(datePicker,year,month,day);
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        // Disable view for Min & Max date
        Calendar minimumDate = Calendar.getInstance();

        // Adding zero years leaves the minimum at now, so past days cannot be picked.
        minimumDate.add(Calendar.YEAR, 0);

        datePickerDialog.getDatePicker().setMinDate(minimumDate.getTimeInMillis());

        // Max date is one year from today

        Calendar maximumDate = Calendar.getInstance();

        // Allows picking up to one year ahead of the current moment.
        maximumDate.add(Calendar.YEAR, +1);
        datePickerDialog.getDatePicker().setMaxDate(maximumDate.getTimeInMillis());

        datePickerDialog.setTitle("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.create();
        }

        // The dialog cannot be dismissed by back or an outside touch, so the flow ends in a date
        // choice.
        datePickerDialog.setCancelable(false);
        datePickerDialog.setCanceledOnTouchOutside(false);

        datePickerDialog.show();

    }

    /**
     * Opens a 12-hour time picker preset to the current hour and minute; on confirmation it
     * appends the time to the date already in the field and stores the whole text as the publish
     * date.
     */
    private void showTimePicker() {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes= calendar.get(Calendar.MINUTE);
        int currentMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(SchedulePublishActivity.this,
                R.style.Dialog_Matrubharti, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                Log.e(logTag,"minute:"+minute);
                Log.e(logTag,"hourOfDay:"+hourOfDay);
                String amPM = "";
                // Converts the 24-hour value for display: 15 becomes 3 PM, 12 stays 12 PM, and 9
                // stays 9 AM.
                if(hourOfDay < 12) {
                    amPM = "AM";
                }else {
                    hourOfDay =  (hourOfDay == 12 ? 12: hourOfDay - 12);
                    amPM = "PM";
                }

                // Pads single-digit minutes so hour 9, minute 5 is appended as " 9:05 AM",
                // matching the minute part of the pattern submitSchedule parses.
                if (minute < 10) {
                    dateTimeEditText.setText(dateTimeEditText.getText() + " " + hourOfDay +  ":0" + minute + " " + amPM);

                } else {
                    dateTimeEditText.setText(dateTimeEditText.getText() + " " + hourOfDay +  ":" + minute + " " + amPM);

                }
                scheduleStory.setPublishDate(dateTimeEditText.getText().toString());
            }
        },hour, minutes, false);

        timePickerDialog.setCancelable(false);
        timePickerDialog.setCanceledOnTouchOutside(false);
        // Routes a cancel to onCancel, which empties the date field.
        timePickerDialog.setOnCancelListener(this);
        timePickerDialog.show();
    }


    /**
     * Replaces the shared toolbar's navigation icon with a black back arrow wired to
     * onBackPressed, sets the title, and hides three buttons that this screen does not use.
     */
    private void setupToolbar() {
        Toolbar toolbarHolder = (Toolbar) findViewById(R.id.appBar);

        setSupportActionBar(toolbarHolder);

        toolbarHolder
                .setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        Drawable mDrawable=toolbarHolder.getNavigationIcon();
        // Fails fast with a NullPointerException if the icon could not be set, before setTint is
        // called on it.
        Objects.requireNonNull(mDrawable);
        mDrawable.setTint(Color.BLACK);
        toolbarHolder.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              onBackPressed();
            }
        });

        TextView toolbarTitle = (TextView) toolbarHolder
                .findViewById(R.id.c_toolbar_title);
        toolbarTitle.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_medium));
        toolbarTitle.setText(getString(R.string.publish));
        toolbarTitle.setTextColor(Color.BLACK);



        // for another activities hide views

        toolbarHolder.findViewById(R.id.btn_left_option).setVisibility(View.GONE);
        toolbarHolder.findViewById(R.id.btn_notification).setVisibility(View.GONE);
        toolbarHolder.findViewById(R.id.btn_goto_previous).setVisibility(View.GONE);
    }

    /**
     * Converts the displayed publish date, for example "... 3:07 PM" in the pattern "dd MMM, yyyy
     * hh:mm a", into "yyyy-MM-dd HH:mm:ss" and posts the request asynchronously. It reads the date
     * from the scheduleStory field but writes and sends the schedule argument, which are the same
     * object in the only call here.
     */
    private void submitSchedule(RequestScheduleStory schedule) {
        Log.e(logTag,"before:"+schedule.getPublish_date());
        String serverDate = DateFormatUtils.convertDate(scheduleStory.getPublish_date(),"dd MMM, yyyy hh:mm a","yyyy-MM-dd HH:mm:ss");
        schedule.setPublishDate(serverDate);
        Log.e(logTag,"after:"+schedule.getPublish_date());
        // The loader is shown only while the activity is not finishing, since showing a dialog on
        // a finishing activity can fail.
        if(!isFinishing()){
            progressDialog.show();
        }
        ApiFactory.createMatrubhartiApi().setSchedule(schedule, "YOUR_API_KEY",userPrefs.getEffectiveLocale()).enqueue(new Callback<ScheduleStory>() {
            @Override
            public void onResponse(Call<ScheduleStory> call, Response<ScheduleStory> response) {
                try {
                    if(response.isSuccessful()){
                        // An errorcode of 1 counts as success: the server message is shown and the
                        // author home screen is opened with CLEAR_TOP, removing the activities
                        // above it, before this one finishes.
                        if(response.body().errorcode==1)
                        {
                            ToastUtils.showToastMessage(SchedulePublishActivity.this,response.body().message);
                            Intent intent = new Intent(SchedulePublishActivity.this,AuthorHomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }else {
                            ToastUtils.showToastMessage(SchedulePublishActivity.this,response.body().message);
                        }
                    }else{
                        ToastUtils.showToast(SchedulePublishActivity.this,R.string.msg_something_wrong);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }finally {
                    if(!isFinishing()){
                        if(progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ScheduleStory> call, Throwable t) {
                t.printStackTrace();
                if(!isFinishing()){
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                // Uses the base context so the toast does not depend on this activity still being
                // in front.
                ToastUtils.showToast(getBaseContext(),R.string.msg_something_wrong);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Dismisses a loader still showing when the activity is destroyed without finishing, such
        // as on recreation.
        if(!isFinishing()){
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
        // Sends any analytics hits still queued locally before the activity goes away.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clears the date field after the time picker is cancelled; through the text watcher this also
     * clears the story's publish date while scheduling is checked.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dateTimeEditText.setText("");
        Log.e(logTag,"onCancel");
    }
}
