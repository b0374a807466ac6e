/*
 * Shows a dialog with an optional title, an editable text field and up to two buttons, and reports
 * the user's choice to an InputListener. The constructor inflates dialog_input, wires both buttons
 * and applies the initial content through setContent, which can be called again later to change
 * it. Cancel calls onCancel and closes the dialog. OK passes the field's text to onConfirm and
 * leaves the dialog open, so the listener must dismiss it.
 */
package thesaurus.collocations.english.appfree.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import thesaurus.collocations.english.appfree.R;

/**
 * Custom input dialog
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    /** Activity */
    Activity activity;

    /** Listener */
    InputListener listener;

    /** Dialog icon */
    ImageView iconView;

    /** Dialog title */
    TextView titleView;

    /** Dialog content */
    EditText contentView;

    /** Button OK */
    Button confirmButton;

    /** Button Cancel */
    Button cancelButton;

    /**
     * Constructor
     *
     * @param context
     *            : context of the activity calling this dialog
     */
    public InputDialog(Context context, String title, String content, boolean btn1, boolean btn2, InputListener listener) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        // A window feature must be requested before setContentView, so this call has to stay ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        setContentView(R.layout.dialog_input);
        this.listener=listener;
        iconView = (ImageView) findViewById(R.id.dialog_msg_icon);
        titleView = (TextView) findViewById(R.id.dialog_msg_title);
        contentView = (EditText) findViewById(R.id.dialog_edt_content);
        confirmButton = (Button) findViewById(R.id.dialog_msg_btnOK);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.dialog_msg_btnCancel);
        cancelButton.setOnClickListener(this);
        setContent(title,content,btn1,btn2);
    }
    /**
     * Dialog set content
     *
     * @param title
     *            : dialog title
     * @param content
     *            : dialog content
     * @param btn1
     *            visible
     * @param btn2
     *            visible
     */
    public void setContent(String title, String content, boolean btn1, boolean btn2){
        // The icon is hidden on every call, and nothing in this class shows it.
        iconView.setVisibility(View.GONE);
        // title must not be null; an empty string hides the title row.
        if(title.length()>0){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(content);
        if(btn1)
        {
            confirmButton.setOnClickListener(this);
            confirmButton.setVisibility(View.VISIBLE);
        }else{
            confirmButton.setVisibility(View.GONE);
        }
        if(btn2)
        {
            // When only the cancel button is shown, its label becomes Close; that label is not
            // changed back if a later call sets btn1 to true.
            if(!btn1)cancelButton.setText("Close");
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        if(v==cancelButton){
            listener.onCancel();
            this.dismiss();
        }else if(v==confirmButton){
            listener.onConfirm(contentView.getText().toString());
        }
    }

    public static abstract class InputListener {
        public abstract void onCancel();
        public abstract void onConfirm(String string);
    }
}
