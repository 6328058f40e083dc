/*
 * One screen both creates and edits. onCreate fills the form from the Inactivity_Model extra when
 * there is one and shows the delete button. onClick saves through dbHelper.insertInactivityData or
 * updateRecord, or deletes through deleteRecord, and then finishes. The editing field decides
 * every branch.
 */
package com.evmero.ufallalert.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Inactivity_Model;
import com.evmero.ufallalert.utility.Utility;

/**
 * Adds an inactive window (from and to time, each with AM or PM, and a subject), in which the
 * inactivity tracker sends no alert. Started with "inactivitydata" it edits that window and can
 * delete it.
 */
public class AddInactivityTrackerActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    EditText fromTime, toTime, subject;
    RadioButton fromPm, toPm;
    Button save, delete;
    dbHelper db;
    /**
     * null for a new window; when set, save writes into this same object, so its id is kept for
     * updateRecord.
     */
    Inactivity_Model editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        setContentView(R.layout.add_inactivity_layout);
        db = new dbHelper(this);
        back = findViewById(R.id.back);
        fromTime = findViewById(R.id.edit_from_time);
        toTime = findViewById(R.id.edit_to_time);
        fromPm = findViewById(R.id.rb_from_pm);
        toPm = findViewById(R.id.rb_to_pm);
        subject = findViewById(R.id.edit_subject);
        save = findViewById(R.id.btn_save_timings);
        delete = findViewById(R.id.btn_delete_timings);

        editing = (Inactivity_Model) getIntent().getSerializableExtra("inactivitydata");
        if (editing != null) {
            fromTime.setText(editing.getFromtime());
            toTime.setText(editing.getTotime());
            // Only "PM", in any case, checks the PM button; any other stored format, null
            // included, leaves it unchecked and so saves as AM.
            fromPm.setChecked("PM".equalsIgnoreCase(editing.getFromformat()));
            toPm.setChecked("PM".equalsIgnoreCase(editing.getToformat()));
            subject.setText(editing.getSubject());
            // Shown only when editing; in add mode its visibility is whatever the layout gives it.
            delete.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_save_timings:
                String from = fromTime.getText().toString().trim();
                String to = toTime.getText().toString().trim();
                // Both times must pass isTime before anything is written; a bad one only shows a
                // toast and keeps the screen open.
                if (!isTime(from) || !isTime(to)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_time), Toast.LENGTH_SHORT).show();
                    break;
                }
                Inactivity_Model model = editing != null ? editing : new Inactivity_Model();
                model.setFromtime(from);
                model.setFromformat(fromPm.isChecked() ? "PM" : "AM");
                model.setTotime(to);
                model.setToformat(toPm.isChecked() ? "PM" : "AM");
                // The subject is not checked and may be empty.
                model.setSubject(subject.getText().toString().trim());
                if (editing != null) {
                    db.updateRecord(model);
                } else {
                    db.insertInactivityData(model);
                }
                finish();
                break;
            case R.id.btn_delete_timings:
                db.deleteRecord(editing);
                finish();
                break;
        }
    }

    /**
     * A 12-hour clock time such as "9:30" or "10:05".
     */
    private static boolean isTime(String time) {
        // matches needs the whole string to fit: hours 1 to 12 with an optional leading zero, and
        // minutes 00 to 59. "9:30" and "09:30" pass; "13:00", "0:15", "9:5" and "9.30" fail.
        return time.matches("(0?[1-9]|1[0-2]):[0-5][0-9]");
    }
}
