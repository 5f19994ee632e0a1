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
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
    }
    public void intialize() {
        textViewTitle = (TextView) findViewById(R.id.TextViewTitleBack);
        imageViewBack = (ImageView) findViewById(R.id.ImageViewBack);

        textViewTitle.setText("View Doctor");
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewMobileNumber = (TextView) findViewById(R.id.textViewMobileNumber);
        textViewEmailId = (TextView) findViewById(R.id.textViewEmailId);
        textViewDateOfBirth = (TextView) findViewById(R.id.textViewDateOfBirth);
        textViewCity = (TextView) findViewById(R.id.textViewCity);
        textViewSpeciality = (TextView) findViewById(R.id.textViewSpeciality);
        textViewGender =(TextView) findViewById(R.id.textViewGender);
        textViewAnniversaryDate = (TextView) findViewById(R.id.textViewAnniversaryDate);
        textViewFirstChildBirthday = (TextView) findViewById(R.id.textViewFirstChildBirthday);
        imageViewProfile = (ImageView) findViewById(R.id.imageViewProfile);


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
        Picasso.with(getApplicationContext()).load("http://media.example/doctor_photo/"+intent.getStringExtra("DoctorImage")).placeholder(R.drawable.profile1).into(imageViewProfile);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }
}
