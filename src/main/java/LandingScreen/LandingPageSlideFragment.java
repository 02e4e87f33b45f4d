/*
 * A fragment that stores a number in its arguments and, when its view is created, inflates the
 * landing page layout and looks the number up as a view id within it.
 */
package LandingScreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norberen.norberen.R;

public class LandingPageSlideFragment extends Fragment {

	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	/**
	 * 根据外界传进来的数字创建相应的Fragment。
	 * 
	 * @param position
	 *            ：存入参数中的数字
	 * @return 一个新的Fragment
	 */
	public static final LandingPageSlideFragment newInstance(Integer position) {
		LandingPageSlideFragment f = new LandingPageSlideFragment();
		Bundle bdl = new Bundle();
		// putInt unboxes the Integer, so a null position throws here.
		bdl.putInt(EXTRA_MESSAGE, position);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires that the fragment was created through newInstance so that its arguments exist.
		Integer position = getArguments().getInt(EXTRA_MESSAGE);
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.landing_page_fragment, container, false);

		ImageView imageview = (ImageView) rootView.findViewById(position);

		return rootView;
	}

}
