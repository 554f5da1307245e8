package icom.djstar.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

import icom.djstar.ui.fragment.MainSlidingMenuFragment;

import mobile.tvshow.R;

/**
 * Shell of the main screen: the content container plus a sliding menu panel (R.id.menu_frame)
 * holding MainSlidingMenuFragment, shown and hidden by toggle(). The subclass must implement
 * MainSlidingMenuFragment.OnSlidingMenuItemSelectedListener.
 */
public class BaseActivity extends SherlockFragmentActivity {
	/** When true, the subclass must not toggle the menu. */
	public boolean disableSliding = false;
	/** Whether the menu panel is shown; toggle() keeps it in step. */
	public boolean isSlidingOpen = false;
	/** Whether the main content stage is active; Back acts only then. */
	public boolean isHome = true;

	private final int mTitleRes;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	/**
	 * Requests no window feature and leaves the action bar as the subclass set it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		setContentView(R.layout.activity_main);
		// A restored activity gets its menu fragment back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MainSlidingMenuFragment()).commit();
		}
	}

	/**
	 * Shows the menu panel if it is hidden, hides it otherwise.
	 */
	public void toggle() {
		View menu = findViewById(R.id.menu_frame);
		isSlidingOpen = menu.getVisibility() != View.VISIBLE;
		menu.setVisibility(isSlidingOpen ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
