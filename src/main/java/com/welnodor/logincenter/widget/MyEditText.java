/*
 * EditText that groups typed text into three, four and four characters with spaces once the text
 * is longer than three characters, and refuses a lone leading 0 or space. The three watcher
 * callbacks share state through fields: beforeTextChanged records the old length and space count,
 * and onTextChanged sets isChange. afterTextChanged then rewrites the text and repositions the
 * cursor from those values.
 */
package com.welnodor.logincenter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class MyEditText extends EditText implements TextWatcher {


    private static final String TAG = "MyEdittext";
    /**
     * The length this field last formatted, which tells deleting from typing.
     */
    private int lastLength;


    public MyEditText(Context context) {
        super(context);
        addTextChangedListener(this);

    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
        isChange = curLength != oldLength && curLength > 3;
    }

    /**
     * 加入空格
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        // A single 0 or space as the whole text is cleared, so input cannot start with either.
        if (editable.toString().length() == 1 && ("0".equals(content) || " ".equals(content))) {
            editable.clear();
        }
        if (isChange) {
            if (curLength - lastLength < 0) {
                delete = true;
            } else {
                delete = false;
            }

            lastLength = curLength;

            int index = getSelectionEnd();

            content = editable.toString().replaceAll(" ", "");

            Log.i(TAG, "content:" + content);

            StringBuffer result = new StringBuffer(content);

            emptyNumA = 0;

            int j = 1;
            for (int i = 0; i < content.length(); i++) {
                // With j counting inserted spaces, "12345678901" becomes "123 4567 8901 "; the
                // trailing space from position 10 is trimmed below.
                if (i == 2 || i == 6 || i == 10) {
                    result.insert(i + j, " ");
                    j++;
                    emptyNumA++;
                }
            }
            Log.i(TAG, "result content:" + result.toString());

            String str = result.toString();
            // A trailing space appears when the bare text ends exactly at a group edge, e.g. seven
            // characters give "123 4567 " before this trim.
            if (str.endsWith(" ")) {
                str = str.substring(0, str.length() - 1);
                emptyNumA--;
            }

            editable.replace(0, editable.length(), str);

            // Moves the cursor past the spaces that formatting added: typing 8 at the end of "123
            // 4567" gives "123 4567 8", two spaces against one before, so the cursor shifts from 9
            // to 10.
            if (emptyNumA > emptyNumB) {
                index += (emptyNumA - emptyNumB);
            }

            if (index > editable.length()) {
                index = editable.length();
            } else if (index < 0) {
                index = 0;
            }

            // A cursor right after a space steps left when deleting and right when typing;
            // trailing spaces were trimmed, so stepping right stays within the text.
            if (index > 1 && editable.charAt(index - 1) == ' ') {
                if (delete) {
                    index--;
                } else {
                    index++;
                }
            }

            setSelection(index);


            isChange = false;


        }


    }

}
