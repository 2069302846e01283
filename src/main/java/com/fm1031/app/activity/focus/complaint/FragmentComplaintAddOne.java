/*
 * First step of a multi-step complaint form: it collects car plate, car model, purchase date,
 * mileage, description, images and the target organisation into one ComplaintAddModel. The model
 * comes from saved state if there is any, otherwise from the "ComplaintAddModel" argument,
 * otherwise it is created new, and onSaveInstanceState keeps it across recreation. Car model and
 * organisation come back from other activities through onActivityResult; picking an organisation
 * requires a car model first. The next button runs a chain: updateInputData, then the filter
 * checks, then dialogs about a short description, phone numbers and missing pictures. Only at the
 * end does toNext store the model in the arguments and ask the listener to switch to step 1.
 */
package com.fm1031.app.activity.focus.complaint;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.abase.AAFragment;
import com.fm1031.app.abase.AFragment;
import com.fm1031.app.activity.focus.model.ComplaintAddModel;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.carbrand.CarBrand;
import com.fm1031.app.widget.carbrand.CarSelect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lx.af.utils.ViewInject.ViewInject;
import lx.af.widget.SelectImageWidget;

public class FragmentComplaintAddOne extends AFragment implements View.OnClickListener {
    public static final String TAG = FragmentComplaintAddOne.class.getSimpleName();
    /**
     * Request code for the organisation search, kept distinct from REQUEST_CARTYPE so
     * onActivityResult can tell the two results apart.
     */
    public static final int REQUEST_COMPLAINT = 2;
    private final int REQUEST_CARTYPE = 0;
    /**
     * Set by the host through setListener; if it is never set, toNext saves the data but does not
     * switch fragments.
     */
    private AAFragment.onFragmentChangeListener mListener;
    @ViewInject(id = R.id.et_car_no)
    EditText carNoTv;
    @ViewInject(click = "onClick", id = R.id.tv_buy_time)
    TextView carBuyDateTv;
    @ViewInject(click = "onClick", id = R.id.car_type_tv)
    TextView carTypeTv;
    @ViewInject(click = "onClick", id = R.id.et_run_distance)
    EditText carRunDistanceTv;
    @ViewInject(id = R.id.description_et)
    EditText descriptionEt;
    @ViewInject(id = R.id.image_selector)
    SelectImageWidget imageWidget;
    @ViewInject(id = R.id.tv_pics_tag)
    TextView picEditTagTv;
    @ViewInject(click = "onClick", id = R.id.next_btn)
    Button nextBtn;
    /**
     * Holds the last picked purchase date, or now if none was picked. It gives the dialog its
     * start date and, at creation, its maximum date.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    public static final int MAX_IMGSIZE = 4;
    private DatePickerDialog datePickerDialog;
    /**
     * Form state shared by every step here; saved under "complaintData" both in outState and, on
     * next, in the arguments.
     */
    private ComplaintAddModel complaintData;
    /**
     * Copy of the description text that updateInputData refreshes; makeSureOne and makeSureNoPhone
     * read it, so they assume filter has run first.
     */
    private String description;
    @ViewInject(click = "onClick", id = R.id.name_tv)
    private TextView nameTv;

    public void setListener(AAFragment.onFragmentChangeListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layoutView = inflater.inflate(R.layout.fragment_complaint_add1, null);
        // State restored after recreation takes priority over the arguments read in onViewCreated.
        if (savedInstanceState != null) {
            Serializable model = savedInstanceState.getSerializable("complaintData");
            complaintData = (ComplaintAddModel) model;
        }
        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (complaintData == null) {
            complaintData = (ComplaintAddModel) getArguments().getSerializable("ComplaintAddModel");
        }
        if (complaintData == null) {
            complaintData = new ComplaintAddModel();
        }
        if (!StringUtil.empty(complaintData.orgName)) {
            nameTv.setText(complaintData.orgName);
        }
        imageWidget.setImageListChangeListener(new SelectImageWidget.ImageListChangeListener() {
            @Override
            public void onImageListChanged(@NonNull ArrayList<String> imageList) {
                // The pictures hint is shown only while at least one image is selected.
                picEditTagTv.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    private void setComplaintData(StoreModel store) {
        if (complaintData == null) {
            complaintData = new ComplaintAddModel();
        }
        complaintData.id = store.id;
        complaintData.orgName = store.name;
        complaintData.type = store.type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_type_tv:
                // 车型选择
                Intent intent = new Intent(getActivity(), CarBrand.class);
                // Extra that the CarBrand activity reads; the chosen model comes back as
                // "CarSelect" under REQUEST_CARTYPE.
                intent.putExtra("intent", 5);
                startActivityForResult(intent, REQUEST_CARTYPE);
                break;
            case R.id.tv_buy_time:
                if (datePickerDialog == null) {
                    initDatePickerDialog();
                }
                datePickerDialog.show();
                break;
            case R.id.next_btn:
                if (filter()) {
                    makeSureOne();
                }
                break;
            case R.id.name_tv:
                // 机构搜索
                toSelectObject();
                break;
            default:
                break;
        }
    }

    private void toSelectObject() {
        // The organisation search is keyed by car brand, so it is blocked with a toast until a car
        // model has been chosen.
        if (filterCarType()) {
            Intent selectIntent = new Intent(getActivity(), SearchComplaintType.class);
            selectIntent.putExtra("brandCode", complaintData.carSelect.Brand_code);
            selectIntent.putExtra("brandName", complaintData.carSelect.Brand);
            startActivityForResult(selectIntent, REQUEST_COMPLAINT);
        }
    }

    private void initDatePickerDialog() {
        // This changes the default locale for the whole process, not just this dialog.
        Locale.setDefault(Locale.CHINA);
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                // The month is 0-based in the callback, hence +1; no zero padding, so the first
                // day of January is written year-1-1.
                String curDateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                carBuyDateTv.setText(curDateStr);
                complaintData.buytime = curDateStr;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is fixed when the dialog is first built, from calendar's time then, so dates
        // after that moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    private void makeSureOne() {
        // A description under 50 characters only triggers a warning. The positive button closes
        // the dialog so the user can add more, and the neutral button goes on to the phone check.
        if (description.length() < 50) {
            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(R.string.add_complaint_hint_one)
                    .setPositiveButton("补充", null).setNeutralButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    makeSureNoPhone();
                }
            }).create().show();
        } else {
            makeSureNoPhone();
        }
    }

    private void makeSurePics() {
        // With no images, the user can either continue without them or open the image picker.
        // Picking images does not resume the chain, so next must be pressed again.
        if (imageWidget.getImagePathList().size() == 0) {
            AlertDialog nameDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(R.string.add_complaint_hint_two)
                    .setNeutralButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toNext();
                        }
                    }).setPositiveButton("上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            imageWidget.startSelectImage();
                        }
                    }).create();
            nameDialog.show();
        } else {
            toNext();
        }
    }

    private void makeSureNoPhone() {
        // A description that contains a phone number blocks the flow: the dialog only has a
        // dismiss button, so the user must edit the text.
        if (StringUtil.containsPhone(description)) {
            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(R.string.add_complaint_hint_three)
                    .setPositiveButton("确定", null).create().show();
        } else {
            makeSurePics();
        }
    }

    private void toNext() {
        // Assumes the fragment was given an arguments bundle; the model travels to the next step
        // through it.
        getArguments().putSerializable("complaintData", complaintData);
        if (mListener != null) {
            mListener.setFragment(1);
        }
    }

    private void showComplaintNameMsg() {
        int msgId = R.string.complaint_null_name_hint;
        AlertDialog nameDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(msgId)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the dialog goes straight to the organisation search, or to
                        // the car-model toast if no model is chosen yet.
                        toSelectObject();
                    }
                }).create();
        nameDialog.show();
    }

    private boolean filterName() {
        boolean result = false;
        // Order of checks: car model first, then the organisation name shown in nameTv, which
        // setComplaintData fills from the search result.
        if (filterCarType()) {
            String name = nameTv.getText().toString();
            if (StringUtil.empty(name)) {
                showComplaintNameMsg();
            } else {
                result = true;
            }
        }
        return result;
    }

    private boolean filterCarType() {
        boolean result;
        // If complaintData is null the check passes; it fails only when a model exists without a
        // car selection.
        if (complaintData != null && complaintData.carSelect == null) {
            ToastFactory.toast(this, "请选择车型", "");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    private boolean filter() {
        // The fields are copied into the model first, so the checks below see the current text.
        updateInputData();
        boolean result = false;
        if (filterName()) {
            if (StringUtil.empty(complaintData.buytime)) {
                ToastFactory.toast(this, "请选择购车时间", "");
            } else if (StringUtil.empty(complaintData.mileage)) {
                ToastFactory.toast(this, "请填写行驶里程", "");
            } else if (StringUtil.emptyAll(complaintData.content) || !(complaintData.content.length() >= 20)) {
                ToastFactory.toast(this, R.string.complaint_input_hint, "info");
            } else {
                result = true;
            }
        }
        return result;
    }

    public boolean hasInputInfo() {
        updateInputData();
        // Lets the host ask whether anything was entered; the fields are copied into the model
        // before isEmpty is asked.
        return !complaintData.isEmpty();
    }

    private void updateInputData() {
        // Plate and mileage are overwritten only when the field is not empty, so clearing a field
        // keeps the earlier value in the model.
        if (!TextUtils.isEmpty(carNoTv.getText())) {
            complaintData.carNo = carNoTv.getText().toString();
        }
        if (!TextUtils.isEmpty(carRunDistanceTv.getText())) {
            complaintData.mileage = carRunDistanceTv.getText().toString();
        }
        description = descriptionEt.getText().toString();
        complaintData.content = description;
        complaintData.localPic = imageWidget.getImagePathList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (complaintData != null)
            outState.putSerializable("complaintData", complaintData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled pick leaves the model unchanged.
        if (-1 == resultCode) {
            switch (requestCode) {
                case REQUEST_CARTYPE:
                    if (data != null) {
                        complaintData.carSelect = (CarSelect) data.getSerializableExtra("CarSelect");
                        if (complaintData.carSelect != null) {
                            carTypeTv.setText(complaintData.carSelect.Brand_Series);
                        }
                    }
                    break;
                case REQUEST_COMPLAINT:
                    if (data != null) {
                        StoreModel store = (StoreModel) data.getSerializableExtra("storeModel");
                        if (store != null) {
                            // Copies the organisation's id, name and type into the model; nameTv
                            // then shows the name, which filterName checks.
                            setComplaintData(store);
                            nameTv.setText(store.name);
                        }
                    }
                    break;
            }
        }
    }
}
