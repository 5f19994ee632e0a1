/*
 * Menu screen for the birthday module: a back arrow closes it, and two buttons open the team
 * birthday screen and the doctor event screen, each with a slide transition.
 */
package torravia.techizer.com.gandgapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BirthdayModuleMain extends AppCompatActivity {
    TextView textViewTitle;
    ImageView imageViewBack;
    Button buttonTeamBirthdayModule,buttonDoctorEventModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_module_main);
        intialize();
        // Ends this screen and returns to whichever one started it.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonTeamBirthdayModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TeamBirthdayModule.class);
                startActivity(intent);
                // Applied right after startActivity so the new screen slides in from the right
                // while this one slides out to the left.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
        buttonDoctorEventModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),DoctorEvent.class );
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
    }

    /**
     * Looks up the views and sets the title bar text; onCreate calls it before attaching listeners
     * because the fields are null until then.
     */
    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Birthday Module");
        buttonTeamBirthdayModule = findViewById(R.id.ButtonTeamBirthdayModule);
        buttonDoctorEventModule = findViewById(R.id.ButtonDoctorEventModule);

    }
}
