/*
 * Displays one activity brief handed over by the launching Intent: intialize binds the views,
 * fills the title and description from string extras and has Picasso load a photo whose URL is a
 * fixed media path plus the ActivityImage extra. The back icon and the system back key both close
 * the screen with the same slide animation.
 */
package torravia.techizer.com.gandgapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ViewBrandDetail extends AppCompatActivity {
    TextView textViewTitle, textViewBrandTitle,textViewDescription;
    ImageView imageViewBack,imageViewBrand;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_brand_detail);
        intialize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewBrandDetail.this.finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
    }
    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        imageViewBrand = findViewById(R.id.imageViewBrand);
        textViewBrandTitle=findViewById(R.id.TextViewTitle);
        textViewDescription = findViewById(R.id.TextViewDescription);
        textViewTitle.setText("Activity Brief");
        Intent intent = getIntent();
        // Prefixing an empty string turns a missing extra into the visible text null instead of
        // passing null to setText.
        textViewBrandTitle.setText(""+intent.getStringExtra("ActivityTitle"));
        textViewDescription.setText(""+intent.getStringExtra("ActivityDetail"));
        // profile1 shows until the download finishes; with no ActivityImage extra the URL ends in
        // null.
        Picasso.with(getApplicationContext()).load("http://media.example/activity_photo/"+intent.getStringExtra("ActivityImage")).placeholder(R.drawable.profile1).into(imageViewBrand);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }
}
