/*
 * Shows a doctor's profile received entirely through Intent extras: intialize binds nine text
 * views and one image view, copies one extra into each text view and has Picasso fetch the photo
 * from a fixed media path plus the DoctorImage extra. Nothing is loaded from storage or network
 * apart from that photo. Both the back icon and the system back key finish with the
 * right_in/left_out transition.
 */
package torravia.techizer.com.gandgapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ViewDoctor extends AppCompatActivity {
    String doctorImage;
    TextView textViewTitle,textViewName,textViewMobileNumber,textViewEmailId,textViewDateOfBirth,textViewCity,textViewAnniversaryDate,textViewFirstChildBirthday,textViewGender,textViewSpeciality;
    ImageView imageViewBack,imageViewProfile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_doctor);
        intialize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewDoctor.this.finish();
                // Called after finish so the closing uses the slide animation rather than the
                // default one.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
    }
    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);

        textViewTitle.setText("View Doctor");
        textViewName = findViewById(R.id.textViewName);
        textViewMobileNumber = findViewById(R.id.textViewMobileNumber);
        textViewEmailId = findViewById(R.id.textViewEmailId);
        textViewDateOfBirth = findViewById(R.id.textViewDateOfBirth);
        textViewCity = findViewById(R.id.textViewCity);
        textViewSpeciality = findViewById(R.id.textViewSpeciality);
        textViewGender =findViewById(R.id.textViewGender);
        textViewAnniversaryDate = findViewById(R.id.textViewAnniversaryDate);
        textViewFirstChildBirthday = findViewById(R.id.textViewFirstChildBirthday);
        imageViewProfile = findViewById(R.id.imageViewProfile);


        // Each extra key must match the sender's key exactly, including DoctorSpecialiy for the
        // speciality and DoctorStatus, which fills the gender view; any mismatched key shows as
        // the text null because of the empty-string prefix.
        Intent intent = getIntent();
        doctorImage=intent.getStringExtra("DoctorImage");
        textViewName.setText(""+intent.getStringExtra("DoctorName"));
        textViewMobileNumber.setText(""+intent.getStringExtra("DoctorMobile"));
        textViewEmailId.setText(""+intent.getStringExtra("DoctorEmail"));
        textViewDateOfBirth.setText(""+intent.getStringExtra("DoctorDOB"));
        textViewCity.setText(""+intent.getStringExtra("DoctorCity"));
        textViewSpeciality.setText(""+intent.getStringExtra("DoctorSpecialiy"));
        textViewAnniversaryDate.setText(""+intent.getStringExtra("DoctorAnniversary"));
        textViewFirstChildBirthday.setText(""+intent.getStringExtra("DoctorChild"));
        textViewGender.setText(""+intent.getStringExtra("DoctorStatus"));
        // Reads the image extra again instead of the doctorImage field; profile1 is shown until
        // the photo arrives.
        Picasso.with(getApplicationContext()).load("http://media.example/doctor_photo/"+intent.getStringExtra("DoctorImage")).placeholder(R.drawable.profile1).into(imageViewProfile);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }
}
