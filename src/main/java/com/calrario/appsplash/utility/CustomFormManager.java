/*
 * Builds Android input views inside a parent from a list of CustomFormElement, remembering which
 * view belongs to each element, then reads those views back, checks mandatory ones and returns the
 * answers as a JSON array of Name/Value objects. createFormFields must run first, because it
 * creates viewsMap, which resetForm and getFormData iterate. Each value reader finds its widget by
 * fixed child positions inside the layout its builder made, so a builder and its reader must
 * change together. Failed checks put an error on a view and collect it in errorViews. The manager
 * also receives the results of the date pickers it opens.
 */
package com.calrario.appsplash.utility;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garraro.R;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.fragments.DateTimePickerFragment;
import com.calrario.appsplash.model.descriptions.CustomFormElement;
import com.calrario.appsplash.views.FontawesomeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFormManager implements DateTimePickerFragment.OnDateSelectedListener {
    
    /**
     * Text size in sp for titles, check boxes and radio buttons, because setTextSize(float) treats
     * the number as scaled pixels.
     */
    private final static int TEXT_DEFAULT = 14;
    
    public final static String SCHEMA_VALUE = "Value";
    public final static String SCHEMA_NAME = "Name";

    /**
     * Ten dp converted to pixels once, then reused as the bottom gap between fields, the indent of
     * check boxes and radio groups, and the padding of text fields and spinners, among others.
     */
    private final int verticalMargin;
    /**
     * Five dp in pixels, used as padding on every side of each check box and radio button.
     */
    private final int checkboxPadding;
    
    /**
     * Views that failed the latest getFormData checks; getFormData empties it first and the value
     * readers refill it.
     */
    private List<TextView> errorViews = new ArrayList<TextView>();
    /**
     * Element-to-view map; it is null until createFormFields runs and is replaced on each call, so
     * only the latest form is read or reset.
     */
    private Map<CustomFormElement, View> viewsMap;
    
    /**
     * Target handed to every date picker opened by a DATE field; it holds this manager, so each
     * pick arrives at dateSelected.
     */
    private DateTimePickerFragment.OnDateSelectedListener listener;
    
    /**
     * Used to create views, load resources and drawables, show picker dialogs and look up date
     * fields by id.
     */
    private AppCompatActivity activity;
    
    public CustomFormManager(AppCompatActivity activity) {
        
        this.activity = activity;
        
        verticalMargin = Utils.dpToPx(activity.getResources(),10);
        checkboxPadding = Utils.dpToPx(activity.getResources(), 5);
        // Kept in a field because inside the anonymous click listener built later, this would be
        // the listener, not the manager.
        listener = this;
    }
    
    /**
     * Populates a given view with input fields according to a list of custom form elements.
     * @param parent the view to be populated
     * @param customFormElements the list of elements
     */
    public void createFormFields(ViewGroup parent, List<CustomFormElement> customFormElements) {
        // Define a reference layout for each element added to form
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single params object serves every top-level field as well as the titles and radio
        // buttons, giving each a bottom margin of verticalMargin; changing it later would change
        // them all.
        linearParams.setMargins(0, 0, 0, verticalMargin);
        
        View mainView;
        
        // A new map on every call, so elements from an earlier call are no longer read or reset,
        // though their views stay in whatever parent received them.
        viewsMap = new ConcurrentHashMap<CustomFormElement, View>();
        
        for(CustomFormElement element : customFormElements){
            // Reset on each element so a view from the previous iteration is never reused.
            mainView = null;
            switch(element.getType()){
                case TEXT:
                    mainView = getEditText(element, linearParams, InputType.TYPE_CLASS_TEXT, 1);
                    break;
                case MULTITEXT:
                    // The element's own line count fixes the box height through setLines; top
                    // gravity starts the text at the top and setSingleLine(false) lets it span
                    // several lines.
                    mainView = getEditText(element, linearParams, InputType.TYPE_TEXT_FLAG_MULTI_LINE, element.getMaxLines());
                    ((EditText) mainView).setGravity(Gravity.TOP);
                    ((EditText) mainView).setSingleLine(false);
                    break;
                case DATE:
                    // TYPE_NULL keeps the soft keyboard from editing the field, so its text comes
                    // only from the picker through dateSelected.
                    mainView = getEditText(element, linearParams, InputType.TYPE_NULL, 1);
                    // The id lets dateSelected find this field again
                    mainView.setId(viewsMap.keySet().size());
                    // The id equals the number of elements mapped before this one, e.g. 2 for the
                    // third element; a click passes that id to a new picker wired to listener.
                    mainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DateTimePickerFragment dateTimeDialog = DateTimePickerFragment.getInstance(v.getId(), false, false);
                            dateTimeDialog.setListener(listener);
                            dateTimeDialog.show(CustomFormManager.this.activity.getSupportFragmentManager(), "datePickerDialog");
                        }
                    });
                    break;
                case RADIO:
                    // Radio, check box and dropdown builders take only the title and items and
                    // return a vertical layout whose child 0 is the title.
                    mainView = getRadioGroupLayout(element.getTitle(), element.getItems(), linearParams);
                    break;
                case CHECKBOX:
                    mainView = getCheckBoxLayout(element.getTitle(), element.getItems(), linearParams);
                    break;
                case DROPDOWN:
                    mainView = getSpinnerLayout(element.getTitle(), element.getItems(), linearParams);
                    break;
                case EMAIL:
                    mainView = getEditText(element, linearParams, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 1);
                    break;
                case PHONEUS:
                    mainView = getEditText(element, linearParams, InputType.TYPE_CLASS_PHONE, 1);
                    ((EditText) mainView).addTextChangedListener(new PhoneTextWatcher());
                    break;
                case ZIPUS:
                    // Only a number keypad here; the ZIP check happens later in
                    // getValueFromEditText, and only for mandatory fields.
                    mainView = getEditText(element, linearParams, InputType.TYPE_CLASS_NUMBER, 1);
                    break;
                case URL:
                    mainView = getEditText(element, linearParams, InputType.TYPE_TEXT_VARIATION_URI, 1);
                    break;
                case STATEUS:
                    // The choices come from the states string array resource, not from the
                    // element's items.
                    mainView = getSpinnerLayout(element.getTitle(), Arrays.asList(this.activity.getResources().getStringArray(R.array.states)), linearParams);
                    break;
            }
            // Views go into parent in list order, but the map does not keep that order.
            parent.addView(mainView);
            // An element equal to one already mapped replaces that entry; the earlier view stays
            // in parent but is no longer read or reset.
            viewsMap.put(element, mainView);
        }
        
    }

    /**
     * Picker callback: finds the field by the id given in createFormFields, searching the whole
     * activity, and writes the date formatted with ConfigParser.DATE_FORMAT.
     */
    @Override
    public void dateSelected(Date date, int customFormElementId) {
        ((EditText)this.activity.findViewById(customFormElementId)).setText(ConfigParser.DATE_FORMAT.format(date));
    }
    
    
    /**
     * Lays out the title at child 0 and one check box per item after it; the reader and the
     * clearer both skip index 0 on that basis.
     */
    private View getCheckBoxLayout(String title, List<String> items, LinearLayout.LayoutParams linearParams){
        LinearLayout checkboxLayout = new LinearLayout(this.activity);
        checkboxLayout.setOrientation(LinearLayout.VERTICAL);
        checkboxLayout.setLayoutParams(linearParams);
        
        TextView titleTextView = getTextView(title, linearParams, TEXT_DEFAULT);
        // Focusable even in touch mode so focus can be moved to the title, which carries the error
        // for the whole group.
        titleTextView.setFocusable(true);
        titleTextView.setFocusableInTouchMode(true);
        checkboxLayout.addView(titleTextView);
        
        CheckBox checkBox;
        for( String cb : items){
            checkBox = getCheckBox(cb);
            // Checking any box removes the error getValueFromCheckboxLayout put on the title;
            // unchecking leaves the title unchanged.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        titleTextView.setError(null);
                }
            });
            checkboxLayout.addView(checkBox);
        }
        
        return checkboxLayout;
    }
    
    /**
     * Creates one check box, indented by verticalMargin, whose button drawable is tinted with
     * buttonsLinksColor; if the drawable is null the default button stays.
     */
    private CheckBox getCheckBox(String text){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(verticalMargin, 0, 0, 0);
        
        CheckBox checkBox = new CheckBox(this.activity);
        checkBox.setLayoutParams(params);

        // Set the background of the checkbox drawn
        Resources resources = this.activity.getResources();
        Drawable chbDrawable = resources.getDrawable(R.drawable.checkbox);
        if (chbDrawable != null) {
            // SRC_ATOP paints the color only over the drawable's non-transparent pixels, keeping
            // its shape.
            chbDrawable.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            checkBox.setButtonDrawable(chbDrawable);
        }
        
        checkBox.setText(text);
        checkBox.setTextSize(TEXT_DEFAULT);
        checkBox.setTextColor(Colors.mainTextsColor);
        checkBox.setPadding(checkboxPadding, checkboxPadding, checkboxPadding, checkboxPadding);
        return checkBox;
    }
    
    /**
     * Joins the texts of the checked boxes with commas in layout order: with items A, B and C, and
     * A and C checked, the loop builds "A,C," and the trim gives "A,C".
     */
    private String getValueFromCheckboxLayout(CustomFormElement customFormElement){
        String values = "";
        LinearLayout checkboxLayout = (LinearLayout)viewsMap.get(customFormElement);

        CheckBox checkBox;
        // Starts at 1 because child 0 is the title, not a CheckBox.
        for( int i=1; i < checkboxLayout.getChildCount(); i++ ) {
            checkBox = (CheckBox)checkboxLayout.getChildAt(i);
            if( checkBox.isChecked() )
                values += checkBox.getText() + ",";
        }
        
        // With nothing checked the result is "" either way; only a mandatory element also flags
        // the title and records it in errorViews.
        if( values.length() > 0 )
            values = values.substring(0, values.length()-1);
        else if (customFormElement.isMandatory()) {
            TextView textView = (TextView)checkboxLayout.getChildAt(0);
            textView.setError(this.activity.getString(R.string.fill_form));
            this.errorViews.add(textView);
        }
            
        return values;
    }

    /**
     * Returns the live list, whose contents change on the next getFormData call.
     */
    public List<TextView> getErrorViews() {
        return errorViews;
    }
    
    /**
     * Unchecks each box, skipping the title at index 0; any error already on the title stays.
     */
    private void clearCheckboxLayout(LinearLayout checkboxLayout){
        CheckBox checkBox;
        for( int i=1; i < checkboxLayout.getChildCount(); i++ ) {
            checkBox = (CheckBox)checkboxLayout.getChildAt(i);
            checkBox.setChecked(false);
        }
    }
    
    /**
     * Lays out the title at child 0 and a RelativeLayout at child 1 holding the arrow at index 0
     * and the spinner at index 1; the reader and the clearer use exactly these positions.
     */
    @SuppressWarnings("unchecked")
    private View getSpinnerLayout(String title, List<String> items, LinearLayout.LayoutParams linearParams){
        LinearLayout spinnerLayout = new LinearLayout(this.activity);
        spinnerLayout.setOrientation(LinearLayout.VERTICAL);
        spinnerLayout.setLayoutParams(linearParams);

        TextView textView = getTextView(title, linearParams, TEXT_DEFAULT);
        spinnerLayout.addView(textView);
        
        RelativeLayout relativeLayout = new RelativeLayout(this.activity);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin separates the spinner box from its title.
        relativeParams.setMargins(0, verticalMargin, 0, 0);
        relativeLayout.setLayoutParams(relativeParams);
        relativeLayout.setGravity(RelativeLayout.CENTER_VERTICAL);
        
        FontawesomeTextView arrow = new FontawesomeTextView(this.activity);
        arrow.setTextSize(Utils.dpToPx(this.activity.getResources(),18));
        arrow.setText(this.activity.getString(R.string.fa_caret_down));
        arrow.setTextColor(Colors.bordersColor);
        
        // The caret glyph is pinned to the right edge and centered vertically, with a right margin
        // of verticalMargin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, verticalMargin, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        arrow.setLayoutParams(params);
        
        Spinner spinner = new Spinner(this.activity);
        spinner.setBackgroundResource(R.drawable.border);
        // The border background is tinted with bordersColor, like the text fields.
        spinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(spinnerParams);

        spinner.setPadding(0, verticalMargin, 0, verticalMargin);
        // Items go through SpinnerAdapter with the platform's simple item layouts; a non-empty
        // list starts with its first item selected.
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(activity, android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // Adding the arrow first is what puts the spinner at index 1 of the RelativeLayout.
        relativeLayout.addView(arrow);
        relativeLayout.addView(spinner);

        spinnerLayout.addView(relativeLayout);
        
        return spinnerLayout;
    }
    
    /**
     * Returns the selected text with no mandatory check; with no items getSelectedItem gives null,
     * and JSONObject.put with null leaves Value out of that element's object.
     */
    private String getValueFromSpinnerLayout(CustomFormElement customFormElement){
        LinearLayout spinnerLayout = (LinearLayout)viewsMap.get(customFormElement);
        RelativeLayout relativeLayout = (RelativeLayout)spinnerLayout.getChildAt(1);
        Spinner spinner = (Spinner)relativeLayout.getChildAt(1);
        return (String)spinner.getSelectedItem();
    }
    
    /**
     * resetForm calls this for DROPDOWN and STATEUS, so those fields keep their selection after a
     * reset.
     */
    private void clearSpinnerLayout(LinearLayout spinnerLayout) {
        RelativeLayout relativeLayout = (RelativeLayout)spinnerLayout.getChildAt(1);
        Spinner spinner = (Spinner)relativeLayout.getChildAt(1);
        
        // The spinner selection is left unchanged
    }
    
    /**
     * Lays out the title at child 0 and an indented RadioGroup at child 1 with one button per
     * item; the group allows at most one checked button.
     */
    private View getRadioGroupLayout(String title, List<String> items, LinearLayout.LayoutParams linearParams) {
        // Create the parent layout structure
        LinearLayout radioGrupoLayout = new LinearLayout(this.activity);
        radioGrupoLayout.setOrientation(LinearLayout.VERTICAL);
        radioGrupoLayout.setLayoutParams(linearParams);
        
        // Create and add title text
        TextView textView = getTextView(title, linearParams, TEXT_DEFAULT);
        radioGrupoLayout.addView(textView);
        
        // Create the layout for the radio group
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(verticalMargin, 0, 0, 0);
        RadioGroup radioGroup = new RadioGroup(this.activity);
        radioGroup.setLayoutParams(params);
         
        // For each item to require user input, create a Radio Button
        for( String name : items){
            // A separate drawable is loaded and tinted for each button.
            Resources resources = this.activity.getResources();
            Drawable redDrawable = resources.getDrawable(R.drawable.radiobutton);
            redDrawable.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            
            RadioButton radio = new RadioButton(this.activity);
            radio.setLayoutParams(linearParams);
            radio.setText(name);
            radio.setTextSize(TEXT_DEFAULT);
            radio.setButtonDrawable(redDrawable);
            
            radio.setTextColor(Colors.mainTextsColor);
            radio.setPadding(checkboxPadding, checkboxPadding, checkboxPadding, checkboxPadding);
            radioGroup.addView(radio);
        }

        radioGrupoLayout.addView(radioGroup);
        
        return radioGrupoLayout;
    }
    
    /**
     * Looks up the checked button by the group's checked id; with none checked the id is -1 and
     * findViewById returns null, which gives "" and, for a mandatory element, an error on the
     * title.
     */
    private String getValueFromRadioGroupLayout(CustomFormElement customFormElement) {
        // Find the layout
        LinearLayout radioGroupLayout = (LinearLayout)viewsMap.get(customFormElement);
        RadioGroup radioGroup = (RadioGroup)radioGroupLayout.getChildAt(1);
        
        // Get selected radio
        RadioButton selectedRadio = (RadioButton)radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        
        // Check for errors
        if( selectedRadio == null && customFormElement.isMandatory() ) {
            // The error goes on the title at child 0 rather than on any button.
            TextView textView = (TextView)radioGroupLayout.getChildAt(0);
            textView.setError(this.activity.getString(R.string.fill_form));
            this.errorViews.add(textView);
        }
        
        // Return value
        return selectedRadio != null ? selectedRadio.getText().toString() : "";
    }
    
    /**
     * clearCheck unchecks every button in the group.
     */
    private void clearRadioGroupLayout(LinearLayout radioGroupLayout) {
        RadioGroup radioGroup = (RadioGroup)radioGroupLayout.getChildAt(1);
        radioGroup.clearCheck();
    }
    
    /**
     * Label in subtitlesColor, used as the title of radio, check box and dropdown groups.
     */
    private TextView getTextView(String text, LinearLayout.LayoutParams linearParams, int textSize){
        TextView textview = new TextView(this.activity);
        textview.setText(text);
        textview.setLayoutParams(linearParams);
        textview.setTextColor(Colors.subtitlesColor);
        textview.setTextSize(textSize);
        return textview;
    }
    
    /**
     * Text fields have no separate label; the element title becomes the hint. setLines fixes the
     * height at exactly lines rows, which is 1 for all but MULTITEXT.
     */
    private View getEditText(CustomFormElement customFormElement, ViewGroup.LayoutParams linearParams, int inputType, int lines) {
        EditText editText = new EditText(this.activity);
        editText.setLayoutParams(linearParams);
        editText.setInputType(inputType);
        editText.setLines(lines);
        editText.setHint(customFormElement.getTitle());
        editText.setBackgroundResource(R.drawable.border);
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(Colors.mainTextsColor);
        editText.setHintTextColor(Colors.bordersColor);
        editText.setPadding(verticalMargin, verticalMargin, verticalMargin, verticalMargin);
        return editText;
    }
    
    /**
     * Reads the text and checks it by type for mandatory elements only; the text comes back even
     * when a check fails, so callers must rely on errorViews.
     */
    private String getValueFromEditText(CustomFormElement customFormElement) {
        // Find editText
        EditText editText = (EditText)viewsMap.get(customFormElement);
        
        // Store value
        String value = editText.getText().toString();
        
        // Reset error
        editText.setError(null);
        
        // Validate
        if (customFormElement.isMandatory()) {
            // Optional fields skip every check, so an optional EMAIL field may hold any text or
            // none.
            switch (customFormElement.getType()) {
            case EMAIL:
                // matches() requires the whole text to fit the pattern, so an empty mandatory
                // email also fails here.
                if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    editText.setError(this.activity.getString(R.string.valid_email));
                    this.errorViews.add(editText);
                }
                break;
            case PHONEUS:
                if (!Utils.isValidPhoneNumber(value)) {
                    editText.setError(this.activity.getString(R.string.valid_phone));
                    this.errorViews.add(editText);
                }
                break;
            case ZIPUS:
                if (!Utils.isValidUsZipCode(value)) {
                    editText.setError(this.activity.getString(R.string.valid_zip));
                    this.errorViews.add(editText);
                }
                break;
            case URL:
                if (!Patterns.WEB_URL.matcher(value).matches()) {
                    editText.setError(this.activity.getString(R.string.valid_url));
                    this.errorViews.add(editText);
                }
                break;
            // Reached by TEXT, MULTITEXT and DATE, the other types getFormData sends here; they
            // fail only when empty.
            default:
                if (TextUtils.isEmpty(value)) {
                    editText.setError(this.activity.getString(R.string.fill_form));
                    this.errorViews.add(editText);
                }
                break;
            }
        }
        
        // Return value
        return value;
    }
    
    private void clearEditText(EditText editText) {
        editText.setText("");
    }

    /**
     * Resets the current form view; use to remove user input content
     */
    public void resetForm() {
        // Visit elements in map and clear them
        for (CustomFormElement customFormElement : viewsMap.keySet()) {
            // Text fields are emptied and radio and check box groups unchecked, while both spinner
            // types keep their selection.
            switch (customFormElement.getType()) {
            case TEXT:
                clearEditText((EditText)viewsMap.get(customFormElement));
                break;
            case MULTITEXT:
                clearEditText((EditText)viewsMap.get(customFormElement));
                break;
            case DATE:
                clearEditText((EditText)viewsMap.get(customFormElement));
                break;
            case RADIO:
                clearRadioGroupLayout((LinearLayout)viewsMap.get(customFormElement));
                break;
            case CHECKBOX:
                clearCheckboxLayout((LinearLayout)viewsMap.get(customFormElement));
                break;
            case DROPDOWN:
                clearSpinnerLayout((LinearLayout)viewsMap.get(customFormElement));
                break;
            case EMAIL:
                clearEditText((EditText)viewsMap.get(customFormElement));
                break;
            case PHONEUS:
                clearEditText((EditText)viewsMap.get(customFormElement));
                break;
            case ZIPUS:
                clearEditText((EditText)viewsMap.get(customFormElement));
                break;
            case URL:
                clearEditText((EditText)viewsMap.get(customFormElement));
                break;
            case STATEUS:
                clearSpinnerLayout((LinearLayout)viewsMap.get(customFormElement));
                break;
            }
        }
    }
    
    /**
     * Returns the form data in the server compatible JSON format
     * @return the JSONString representing the form data
     */
    public String getFormData() {
        // Reset errors before parsing form content
        this.errorViews.clear();
        
        // The outer array containing the objects for each element
        JSONArray jsonFormValues = new JSONArray();
        
        // Visits elements in the map's own order, not the order given to createFormFields. Each
        // reader may add to errorViews, so callers check getErrorViews() after this returns.
        for (CustomFormElement customFormElement : viewsMap.keySet()) {
            try {
                // Create a JSON object for the element
                JSONObject jsonElement = new JSONObject();
                // A null title makes put throw JSONException, which the catch below logs, leaving
                // that element out of the array.
                jsonElement.put(SCHEMA_NAME, customFormElement.getTitle());
                
                // Translate the form content according to the element type
                switch (customFormElement.getType()) {
                case TEXT:
                    jsonElement.put(SCHEMA_VALUE, getValueFromEditText(customFormElement));
                    break;
                case MULTITEXT:
                    jsonElement.put(SCHEMA_VALUE, getValueFromEditText(customFormElement));
                    break;
                case DATE:
                    jsonElement.put(SCHEMA_VALUE, getValueFromEditText(customFormElement));
                    break;
                case RADIO:
                    jsonElement.put(SCHEMA_VALUE, getValueFromRadioGroupLayout(customFormElement));
                    break;
                case CHECKBOX:
                    jsonElement.put(SCHEMA_VALUE, getValueFromCheckboxLayout(customFormElement));
                    break;
                case DROPDOWN:
                    jsonElement.put(SCHEMA_VALUE, getValueFromSpinnerLayout(customFormElement));
                    break;
                case EMAIL:
                    jsonElement.put(SCHEMA_VALUE, getValueFromEditText(customFormElement));
                    break;
                case PHONEUS:
                    jsonElement.put(SCHEMA_VALUE, getValueFromEditText(customFormElement));
                    break;
                case ZIPUS:
                    jsonElement.put(SCHEMA_VALUE, getValueFromEditText(customFormElement));
                    break;
                case URL:
                    jsonElement.put(SCHEMA_VALUE, getValueFromEditText(customFormElement));
                    break;
                case STATEUS:
                    jsonElement.put(SCHEMA_VALUE, getValueFromSpinnerLayout(customFormElement));
                    break;
                }
                
                // Add the object to the outer array
                jsonFormValues.put(jsonElement);
            } catch (JSONException e) {
                // A failure drops only this element; the loop carries on with the rest.
                e.printStackTrace();
            }
        }
        
        return jsonFormValues.toString();
    }
}
