/*
 * One page of the first-run guide. The page number stored in the fragment's arguments picks its
 * content. Pages 1 and 2 show a full image, and page 3 shows a button that opens MainActivity and
 * closes the guide.
 */
package com.garlaria.news;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class GuideItemFragment extends Fragment {

	int index;
	View view;
	/**
	 * Keeping the index in the arguments Bundle lets Android restore it when it recreates the
	 * fragment.
	 */
	static GuideItemFragment getFragment(int index) {
		GuideItemFragment guide = new GuideItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		guide.setArguments(bundle);
		return guide;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the index is -1. No case then matches, and onCreateView returns null,
		// giving the fragment no view.
		index = bundle != null ? bundle.getInt("index") : -1;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		switch (index) {
		case 1://第一页
			view = inflater.inflate(R.layout.lay5, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.img);
		
			 img.setBackgroundResource(R.drawable.app);
			break;
		case 2://第2页

			view = inflater.inflate(R.layout.lay5, container, false);
			img = (ImageView) view.findViewById(R.id.img);
			 img.setBackgroundResource(R.drawable.img1);
			break;
		case 3://第3页
			view = inflater.inflate(R.layout.lay3, container, false);
			final Button btn=(Button)view.findViewById(R.id.ss_begin);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(getActivity(), MainActivity.class);
						startActivity(intent);
						// Finishing the host activity keeps Back from returning to the guide.
						getActivity().finish();
					}
				});
			break;
		}
		return view;
	}
}
