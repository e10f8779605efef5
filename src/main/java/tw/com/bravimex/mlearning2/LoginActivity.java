/*
 * Password login screen. When a user name is remembered, the account box is replaced by that name
 * plus a link to sign in as someone else. Both the login button and Enter on the password field
 * run attemptLogin, which checks the fields and passes account, password and identity to
 * loginAccount from LoginResultActivity. Every resume starts with logout.
 */
package tw.com.bravimex.mlearning2;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import tw.com.bravimex.mlearning2.misc.LoginResultActivity;

public class LoginActivity extends LoginResultActivity {

    /**
     * Hides the keyboard, then goes ahead only if a name is remembered or the account box holds
     * something other than its hint text.
     */
    void attemptLogin(View view) {
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

        // The account field still holding its hint text counts as empty unless a user is remembered
        if (
                !userPrefs.getName().equals("") ||
                !((EditText)findViewById(R.id.account)).getText().toString().equals("請輸入您的編號")
        ) {
            // A password still equal to its hint text counts as blank and is rejected before any
            // request is made.
            if (((EditText)findViewById(R.id.password)).getText().toString().equals("請輸入密碼")) {
                showAlert("編號或密碼錯誤！請重新輸入。");
                return;
            }

            // A stored account wins over the typed one. The stored identity is sent only when it
            // is exactly four characters long, so "ABCD" is passed and "ABC" becomes an empty
            // string.
            loginAccount(
                    userPrefs.getAccount().length() > 0 ? userPrefs.getAccount() : ((EditText)findViewById(R.id.account)).getText().toString(),
                    ((EditText)findViewById(R.id.password)).getText().toString(),
                    userPrefs.getIdentity().length() == 4 ? userPrefs.getIdentity() : ""
            );
        } else {
            showAlert("編號或密碼錯誤！請重新輸入。");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // A remembered name swaps the editable account box for a read-only name and shows the
        // underlined switch-user link.
        if (!userPrefs.getName().equals("")) {
            findViewById(R.id.account).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvName).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvName)).setText(userPrefs.getName());
            findViewById(R.id.btnPickup).setVisibility(View.VISIBLE);
            findViewById(R.id.btnPickup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the user is cleared and the account box is shown again, the next
                    // attemptLogin depends on what is typed there.
                    userPrefs.clearUser();
                    findViewById(R.id.account).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvName).setVisibility(View.INVISIBLE);
                    findViewById(R.id.btnPickup).setVisibility(View.INVISIBLE);
                }
            });
            ((TextView)findViewById(R.id.btnPickup)).setText(Html.fromHtml("<u>以其他身份登入</u>"));
        }

        ((EditText) findViewById(R.id.password)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-up of Enter triggers a login, so one press does not submit twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP ) {
                    attemptLogin(view);
                }

                // Returning false leaves the key event unconsumed, so the field still handles it
                // normally.
                return false;
            }
        });

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin(view);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // logout runs on every resume, not only after onCreate, so it repeats whenever this screen
        // comes back to the front.
        logout();
    }
}
