/*
 * Lazily builds and caches one fragment per known string ID, so repeated requests return the same
 * object. One shared factory instance sets up a static array that runs parallel to the ID table.
 * Each request finds the ID's position, builds the fragment on first use, and binds it to the
 * caller's activity callback before returning it.
 */
package com.talnevia.pushupcounter.fragments;

import com.talnevia.pushupcounter.interfaces.IActivityCallback;

public class FragmentFactory
{
	private static FragmentFactory mInstance = null;

	/**
	 * Positions must match the case numbers in getFragment; for example, index 4, "ScoreFragment",
	 * builds a ScoreSimpleFragment.
	 */
	private static final String IDS[] =
		{"HomeFragment", "SettingFragment", "SimpleWktFragment", "ProgramWktFragment", "ScoreFragment", "StatisticsFragment", "ReminderFragment", "ProgramCreate", "ProgramList",
			"ScoreProgramFragment"};
	private static IAFragment mList[];

	private FragmentFactory()
	{
		mList = new IAFragment[IDS.length];
		for (int i = 0; i < IDS.length; i++)
		{
			mList[i] = null;
		}
	}

	public static FragmentFactory getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new FragmentFactory();
		}
		return mInstance;
	}

	public IAFragment getFragment(final String ID, final IActivityCallback iActivityFragmentCallback)
	{
		int index;
		// When no ID matches, index ends at IDS.length, which reaches the default branch and
		// returns null.
		for (index = 0; index < IDS.length; index++)
		{
			if (IDS[index].equals(ID))
				break;
		}

		// The bounds check keeps an unknown ID from reading past the array. A cached fragment
		// still receives the new callback, replacing the one it held before.
		if (index < IDS.length && null != mList[index])
		{
			mList[index].setListener(iActivityFragmentCallback);
			return (mList[index]);
		}
		switch (index)
		{
			case 0:
				mList[index] = HomeFragment.newInstance();
				break;

			case 1:
				mList[index] = SettingFragment.newInstance();
				break;

			case 2:
				mList[index] = SimpleWktFragment.newInstance();
				break;

			case 3:
				mList[index] = ProgramWktFragment.newInstance();
				break;

			case 4:
				mList[index] = ScoreSimpleFragment.newInstance();
				break;

			case 5:
				mList[index] = StatisticsFragment.newInstance();
				break;

			case 6:
				mList[index] = ReminderFragment.getInstance();
				break;

			case 7:
				mList[index] = ProgramCreate.newInstance();
				break;

			case 8:
				mList[index] = ProgramList.newInstance();
				break;

			case 9:
				mList[index] = ScoreProgramFragment.newInstance();
				break;

			default:
				return (null);
		}
		mList[index].setListener(iActivityFragmentCallback);
		return (mList[index]);
	}
}
