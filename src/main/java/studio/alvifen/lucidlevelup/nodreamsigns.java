/*
 * Shows an empty-state message, fading its title, body text and image in together over three
 * seconds with one shared AlphaAnimation. Back returns to DreamSignsActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and then finishes this screen.
 */
package studio.alvifen.lucidlevelup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class nodreamsigns extends AppCompatActivity {

    TextView nosignstitle;
    TextView nosignsbody;
    ImageView nosignspic;
    float animfadestart = 0;
    float animfadefinish = (float) 1.0;
    /**
     * Built from the two fields above, which Java initializes first because they come earlier;
     * alpha goes from 0 to 1.
     */
    Animation fadeIn = new AlphaAnimation(animfadestart, animfadefinish);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodreamsigns);

        nosignstitle = findViewById(R.id.nosigns1);
        nosignsbody = findViewById(R.id.nosigns2);
        nosignspic = findViewById(R.id.nosignsimage);

        fadeIn.setDuration(3000);
        nosignstitle.startAnimation(fadeIn);
        nosignsbody.startAnimation(fadeIn);
        nosignspic.startAnimation(fadeIn);

    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, DreamSignsActivity.class);
        // If DreamSignsActivity is already in the task, the activities above it are removed
        // instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
