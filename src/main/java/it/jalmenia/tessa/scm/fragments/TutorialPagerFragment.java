/*
 * Shows one page of a five-step tutorial. The page is chosen by the position passed to init, which
 * must be set before views are injected, because initTutorialPagerFragment reads it then. The
 * image area is sized from the hosting TutorialActivity's display width with a 4:3 ratio, and each
 * step sets its own image and texts. Positions outside 0 to 4 leave the layout's default content.
 */
package it.jalmenia.tessa.scm.fragments;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.TutorialActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_tutorial")
public class TutorialPagerFragment extends Fragment {
	@ViewById(resName = "tutorial_image_container")
	ViewGroup	imageContainer;

	@ViewById(resName = "tutorial_image")
	ImageView	image;

	@ViewById(resName = "tutorial_text1")
	TextView	text1;
	@ViewById(resName = "tutorial_text2")
	TextView	text2;

	int			position;

	public void init(int position) {
		this.position = position;
	}

	@AfterViews
	public void initTutorialPagerFragment() {

		imageContainer.getLayoutParams().width = ((TutorialActivity) getActivity()).getDisplayWidth();
		// The division is done before the multiplication, so for a width of 1081 the height is
		// 1081 / 4 = 270, then 270 * 3 = 810 pixels.
		imageContainer.getLayoutParams().height = ((TutorialActivity) getActivity()).getDisplayWidth() / 4 * 3;

		switch (position) {
			// Only the first step crops the image, uses the headline text style, and inserts the
			// app name into its second text.
			case 0:
				image.setImageResource(R.drawable.tutorial_step_0);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				text1.setText(getString(R.string.tutorial_step1_text1));
				text1.setTextAppearance(getActivity(), R.style.SeaConditions_Theme_Text_Headline_Light);

				String formattedText = String.format(getString(R.string.tutorial_step1_text2),
						getString(R.string.app_name));
				text2.setText(formattedText);

				break;

			case 1:
				image.setImageResource(R.drawable.tutorial_step_1);
				text1.setText(getString(R.string.tutorial_step2_text1));
				// The second text is cleared for the steps that have no second line.
				text2.setText("");
				break;
			case 2:
				image.setImageResource(R.drawable.tutorial_step_2);
				text1.setText(getString(R.string.tutorial_step3_text1));
				text2.setText(getString(R.string.tutorial_step3_text2));
				break;
			case 3:
				image.setImageResource(R.drawable.tutorial_step_3);
				text1.setText(getString(R.string.tutorial_step4_text1));
				text2.setText(getString(R.string.tutorial_step4_text2));
				break;
			case 4:
				image.setImageResource(R.drawable.tutorial_step_4);
				text1.setText(getString(R.string.tutorial_step5_text1));
				text2.setText("");
				break;
			default:
				break;
		}

	}

}
