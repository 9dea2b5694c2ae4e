package com.bralevia.matrubharti;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.ToastUtils;

import java.util.ArrayList;

/**
 * Collects the recipients of a gifted membership (name and phone each) and a message, then opens
 * GiftPlanActivity with the recipients in the "users" extra (an ArrayList of User) and the message
 * in the "msg" extra.
 */
public class GiftContactActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private EditText etMessage;
    private TextView tvRecipients;
    /**
     * Recipients in the order added; duplicates are not checked. putExtra takes the ArrayList as
     * Serializable, which GiftPaymentActivity reads with getSerializableExtra.
     */
    private final ArrayList<User> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(R.string.gift_vishesh_membership);

        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etMessage = findViewById(R.id.etMessage);
        tvRecipients = findViewById(R.id.tvRecipients);
        findViewById(R.id.btnAddRecipient).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    /**
     * Adds the recipient typed in the name and phone fields; both must be filled. The fields are
     * cleared for the next one.
     */
    private boolean addRecipient() {
        // Trimmed, so a whitespace-only field counts as empty.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(this, R.string.gift_enter_recipient);
            // Nothing is added and the fields keep what was typed, so the user can complete them.
            return false;
        }
        User user = new User();
        user.setUser_name(name);
        user.setUser_phone(phone);
        users.add(user);
        etName.setText("");
        etPhone.setText("");
        showRecipients();
        return true;
    }

    private void showRecipients() {
        // One line per recipient, as "name (phone)".
        StringBuilder text = new StringBuilder();
        for (User user : users) {
            if (text.length() > 0) text.append('\n');
            text.append(user.getUserName()).append(" (").append(user.getUser_phone()).append(')');
        }
        tvRecipients.setText(text);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAddRecipient) {
            addRecipient();
        } else if (id == R.id.btnNext) {
            // A recipient typed but not added yet is taken along.
            boolean typed = etName.length() > 0 || etPhone.length() > 0;
            // A half-filled recipient stops here after addRecipient's toast. typed uses the raw
            // length, so whitespace alone also stops here.
            if (typed && !addRecipient()) return;
            // Covers nothing typed and nothing added before.
            if (users.isEmpty()) {
                ToastUtils.showToastRes(this, R.string.gift_enter_recipient);
                return;
            }
            Intent intent = new Intent(this, GiftPlanActivity.class);
            // The list is not cleared. Coming back and pressing next again sends the same
            // recipients plus any new ones.
            intent.putExtra("users", users);
            intent.putExtra("msg", etMessage.getText().toString().trim());
            startActivity(intent);
        }
    }
}
