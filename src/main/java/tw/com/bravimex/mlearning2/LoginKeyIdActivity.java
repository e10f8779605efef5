/*
 * Second login step that asks for a key ID. The account and password arrive as the "account" and
 * "password" extras. The submit button or Enter resends them, together with the typed key ID,
 * through loginAccount.
 */
package tw.com.bravimex.mlearning2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tw.com.bravimex.mlearning2.misc.LoginResultActivity;

public class LoginKeyIdActivity extends LoginResultActivity {

    String account;
    String password;

    void attemptLogin(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Account and password are sent exactly as received, without the hint-text checks that
        // LoginActivity makes; only the key ID is read from the screen.
        loginAccount(
            account,
            password,
            ((EditText)findViewById(R.id.keyId)).getText().toString()
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_key);

        // The intent must carry extras: if getExtras() returned null, the getString calls below
        // would throw a NullPointerException.
        Bundle bundle = getIntent().getExtras();

        account = bundle.getString("account");
        password = bundle.getString("password");

        ((EditText) findViewById(R.id.keyId)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // As on the password screen, only the Enter key-up submits, and returning false
                // lets the field keep the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP ) {
                    attemptLogin(view);
                }

                return false;
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin(view);
            }
        });
    }

}
