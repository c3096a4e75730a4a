/*
 * Lets the user review a finished workout-program session and correct how many repetitions were
 * counted in each set. It works on mWktSessionCopy, held by IAScoreFragment: initViews fills the
 * totals and a list of sets on every resume. A tap on a set's count comes back through editCount,
 * which opens a CountEditDialog. The answer arrives in onCountOk, which writes it into that set
 * and redraws the list. Back discards the copy, and a first-use guide stays visible until its OK
 * button is pressed.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnevia.pushupcounter.R;
import com.talnevia.pushupcounter.WktPreferences;
import com.talnevia.pushupcounter.adapters.ScoreSetListAdapter;
import com.talnevia.pushupcounter.data.WktSessionWkt;
import com.talnevia.pushupcounter.dialogs.CountEditDialog;
import com.talnevia.pushupcounter.utility.TimeFormatter;

public class ScoreProgramFragment
    extends IAScoreFragment
    implements CountEditDialog.CountEditDialogListener,
               ScoreSetListAdapter.ScoreListEditListener {
  public static final String ID = "ScoreProgramFragment";
  private static final String CLASS = "ScoreProgramFragment";
  private static ScoreProgramFragment mInstance;
  private View mRootView;

  private RecyclerView mRecyclerView;
  private ScoreSetListAdapter mAdapter;
  /**
   * Upper limit offered by the count dialog, worked out in initViews.
   */
  private int mMaxPossibleCount;
  /**
   * Index of the set whose dialog is open; written by editCount and read by onCountOk.
   */
  private int mCurrentEdit = 0;

  /**
   * Returns the shared instance of this Fragment class, creating it on first use.
   *
   * @return ScoreProgramFragment
   */
  public static IAFragment newInstance( )
  {
    // One shared fragment, created on first call and returned after that.
    if ( mInstance == null ) {
      mInstance = new ScoreProgramFragment();
    }
    return mInstance;
  }

  @Override
  public void editCount( int position )
  {
    mCurrentEdit = position;
    CountEditDialog editDialog = new CountEditDialog();
    // The dialog starts at the current count of the set's first workout, and its limit is
    // mMaxPossibleCount.
    editDialog.setListener( this )
              .setCount( mWktSessionCopy
                             .getSetList()
                             .get( position )
                             .getWktList()
                             .get( 0 )
                             .getCount() )
              .setMax( mMaxPossibleCount )
              .show( getFragmentManager(), "" );
  }

  @Override
  public void onResume( )
  {
    super.onResume();
    initViews();
  }

  @Override
  public String getStringId( )
  {
    return ID;
  }

  @Override
  public boolean onClick( final View view )
  {
    // The base class gets the click first; ids it does not handle fall through to the guide's OK
    // button.
    if ( super.onClick( view ) ) {
      return true;
    }
    switch ( view.getId() ) {
      case R.id.fr_score_guide_ok:
        hideGuide();
        break;
    }
    return true;
  }

  @Override
  public void onCreate( final Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
  }

  @Override
  public void onBackClick( )
  {
    // Leaving the screen with back drops the edited copy of the session.
    discard();
  }

  @Override
  public View onCreateView( final LayoutInflater inflater,
                            final ViewGroup container,
                            final Bundle savedInstanceState )
  {
    mRootView = inflater.inflate( R.layout.fragment_score_program, container, false );
    return mRootView;
  }

  @Override
  public void addBundleData( final Bundle aBundle )
  {
  }

  @Override
  public void onCountOk( final int iCount )
  {
    // Nothing is changed or redrawn when iCount equals the edited set's count. Otherwise the
    // edited set's first workout is updated, the session totalled, then the list is refreshed.
    final WktSessionWkt edited = mWktSessionCopy.getSetList().get( mCurrentEdit ).getWktList().get( 0 );
    if ( edited.getCount() != iCount ) {
      edited.setCount( iCount );
      // finalizeData runs after the count change, so the session totals take in the new value
      // before the list is redrawn.
      mWktSessionCopy.finalizeData();

      mAdapter.updateData( mWktSessionCopy );
    }
  }

  private void initViews( )
  {
    mRootView
        .findViewById( R.id.fr_score_s_wkt_edit_data )
        .setVisibility( View.GONE );
    // The limit comes from the first workout of the first set. The active duration in milliseconds
    // becomes minutes and is multiplied by the type's rate per minute. For example, 90000 ms gives
    // 1.5 minutes, and at 25 per minute that is 37.5, which the int cast cuts to 37.
    final WktSessionWkt source = mWktSessionCopy.getSetList().get( 0 ).getWktList().get( 0 );
    final float min = (float)source.getActiveDuration() / 60000;

    mMaxPossibleCount = (int) ( min * source.getWktType().getRatePerMinute() );

    ( ( TextView ) mRootView.findViewById( R.id.fr_score_s_wkt_program_total_time ) )
        .setText( TimeFormatter.getInstance().getHHMMSSfromMillis( mWktSessionCopy.getDuration() ) );

    ( ( TextView ) mRootView.findViewById( R.id.fr_score_total_program_sets ) )
        .setText( ( "" + mWktSessionCopy.getSetList().size() ) );

    // Assign adapter to recyclerView.
    mRecyclerView = ( RecyclerView ) mRootView.findViewById( R.id.fr_score_program_set_container );

    // A new adapter and layout manager are attached on every resume, and the guide check runs
    // again then too.
    mAdapter = new ScoreSetListAdapter( getActivity(),
                             mWktSessionCopy,
                             this );
    mRecyclerView.setAdapter( mAdapter );

    mRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );

    mAdapter.updateData( mWktSessionCopy );
    showGuide();
  }

  @Override
  protected void updateViewsImpl( )
  {
    // The adapter exists only after initViews has run, so calls made before the first resume do
    // nothing.
    if ( mAdapter != null ) {
      mAdapter.updateData( mWktSessionCopy );
    }
  }

  private void showGuide( )
  {
    // The guide is shown until hideGuide records, under this fragment's id, that it has been seen.
    if ( WktPreferences.getInstance().isShowingFirstTime( this.getStringId() ) ) {
      mRootView.findViewById( R.id.fr_score_simple_guide ).setVisibility( View.VISIBLE );
    }
  }

  private void hideGuide( )
  {
    WktPreferences.getInstance().setShowingFirstTime( this.getStringId() );
    mRootView.findViewById( R.id.fr_score_simple_guide ).setVisibility( View.GONE );
  }

}
