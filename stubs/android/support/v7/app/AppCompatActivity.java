// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7): the activity base with support fragments, here support-v4's FragmentActivity (the framework's own action bar and Toolbar do the rest).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
