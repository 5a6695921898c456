/*
 * Activity that only shows the activity_other_resources layout and has no logic of its own.
 */
package studio.alvifen.lucidlevelup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class OtherResources extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_resources);
    }
}
