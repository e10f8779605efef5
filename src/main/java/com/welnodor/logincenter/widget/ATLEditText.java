/*
 * Number field that watches its own text and, once it is longer than nine characters, rewrites it
 * as groups of four, three and the rest separated by single spaces. beforeTextChanged records the
 * old length, onTextChanged sets isChange, and afterTextChanged does the rewrite. When fewer than
 * ten non-space characters remain, the spaces are removed instead.
 */
package com.welnodor.logincenter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

/**
 * 自定义EditText实现号码自动格式化（加入空格）
 */

@SuppressLint("AppCompatCustomView")
public class ATLEditText extends EditText implements TextWatcher {


    private static final String TAG = "MyEdittext";
    private static int sLastLength;


    public ATLEditText(Context context) {
        super(context);
        addTextChangedListener(this);

    }

    public ATLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public ATLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(this);
    }

    private boolean delete = false;
    private int oldLength = 0;
    private boolean isChange = true;
    private int curLength = 0;
    private int emptyNumB = 0;
    private int emptyNumA = 0;

    /**
     * 记录修改前的文本长度和空格数
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int startPosition, int aLength, int bLength) {
        oldLength = charSequence.length();
        emptyNumB = 0;
        for (int i = 0; i < charSequence.toString().length(); i++) {
            if (charSequence.charAt(i) == ' ') {
                emptyNumB++;
            }

        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int startPosition, int bLength, int aLength) {
        curLength = charSequence.length();
        // Reformats only when the length changed and reached 10 or more, so an edit that keeps the
        // length leaves the spacing as it is.
        isChange = curLength != oldLength && curLength > 9;
    }

    /**
     * 加入空格
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (isChange) {
            if (curLength - sLastLength < 0) {
                delete = true;
            } else {
                delete = false;
            }

            sLastLength = curLength;

            int index = getSelectionEnd();

            String content = editable.toString().replaceAll(" ", "");

            Log.i(TAG, "content:" + content);

            StringBuffer result = new StringBuffer(content);

            emptyNumA = 0;
            if (result.toString().length() >= 10) {
                int j = 1;
                for (int i = 0; i < content.length(); i++) {
                    // j counts the spaces already inserted, so positions 3 and 6 of the bare text
                    // land at 4 and 8: "0123456789" becomes "0123 456 789", and eleven characters
                    // give "0123 456 7890".
                    if (i == 3 || i == 6) {
                        result.insert(i + j, " ");
                        j++;
                        emptyNumA++;
                    }
                }
                Log.i(TAG, "result content:" + result.toString());

                String str = result.toString();
                if (str.endsWith(" ")) {
                    str = str.substring(0, str.length() - 1);
                    emptyNumA--;
                }

                // Replacing the text fires this watcher again; the nested pass builds the same
                // string, so its own replace keeps the length, onTextChanged clears isChange and
                // the nesting ends.
                editable.replace(0, editable.length(), str);

                if (emptyNumA > emptyNumB) {
                    index += (emptyNumA - emptyNumB);
                }

                if (index > editable.length()) {
                    index = editable.length();
                } else if (index < 0) {
                    index = 0;
                }

                if (index > 1 && editable.charAt(index - 1) == ' ') {
                }

                // The cursor always ends up after the last character, wherever the edit was made.
                setSelection(editable.length());
            } else {
                // Below ten bare characters all spaces are dropped, e.g. deleting from "0123 456
                // 789" leaves "0123 456 78", which becomes "012345678"; the nested call sees nine
                // characters and clears isChange itself.
                editable.replace(0, editable.length(), content);
                return;
            }


            isChange = false;
        }
    }


}
