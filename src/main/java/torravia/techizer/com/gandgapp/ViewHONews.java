/*
 * Displays a single head-office news item whose title, date and body arrive as the NewsTitle,
 * NewsDate and NewsDesc Intent extras; the back icon only finishes the screen, with no custom
 * transition and no back-key override.
 */
package torravia.techizer.com.gandgapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHONews extends AppCompatActivity {
    TextView textViewTitle,TextViewHONewsTitle,TextViewDate,TextViewDescription;
    ImageView imageViewBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_honews);
        intialize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns to the previous screen with the platform's default animation.
                ViewHONews.this.finish();
            }
        });
    }
    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);

        textViewTitle.setText("HO News");
        Intent intent = getIntent();
        TextViewHONewsTitle = findViewById(R.id.TextViewHONewsTitle);
        TextViewDate = findViewById(R.id.TextViewDate);
        TextViewDescription = findViewById(R.id.TextViewDescription);
        // The extras go to setText unprefixed, so a missing one leaves that view empty rather than
        // showing null.
        TextViewHONewsTitle.setText(intent.getStringExtra("NewsTitle"));
        TextViewDate.setText(intent.getStringExtra("NewsDate"));
        TextViewDescription.setText(intent.getStringExtra("NewsDesc"));
    }
}
