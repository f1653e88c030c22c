/*
 * Packs many unrelated jobs into one Runnable: mode picks the branch of run, and target must be of
 * the type that branch casts to, or a ClassCastException follows. Several branches post the same
 * instance again, so a job repeats until its host removes it or a stop condition in the branch is
 * met. The constructor that takes an ItemHolder always selects mode 12, which reaches the default
 * branch.
 */
package app.bridge;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.MenuPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calvotix.say2go.FloatingOverlayService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import compat.ReflectionCache;
import logging.TaskLogger;
import media.PlaybackPlayer;
import okhttp3.internal.concurrent.TaskLoggerKt;
import playback.PlayerProgressTracker;
import recycler.AnimationHolder;
import recycler.ItemAnimationBase;
import recycler.ItemHolder;
import recycler.ListItemAnimator;
import support.DropDownScroller;
import support.FlingScroller;
import support.ObjectUtils;
import sync.SyncTask;
import tasks.RunnableTask;
import tasks.TaskDispatcher;
import tasks.TaskInfo;
import timing.PeriodicTask;
import work.DeferredWork;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ListPopupWindow;

public final class TaskRunnable implements Runnable {

	public final int mode;
	public final Object target;

	public TaskRunnable(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void run() {
		Object _this = target;
		switch (this.mode) {
			case 0:
				// Recording timer: advances one second and reschedules itself
				FloatingOverlayService floatingOverlayService = (FloatingOverlayService) _this;
				// tickCount counts whole seconds since the timer was started; 75 ticks show 1:15
				// and 5 show 0:05, with seconds padded to two digits.
				int tickCount = floatingOverlayService.tickCount + 1;
				floatingOverlayService.tickCount = tickCount;
				int minutes = tickCount / 60;
				int seconds = tickCount % 60;
				TextView textView = floatingOverlayService.timerText;
				if (textView != null) {
					textView.setText(minutes + ":" + StringsKt.padStart(String.valueOf(seconds), 2, '0'));
				}
				// Reposts without any stop check, so only removing it from the handler ends the
				// timer.
				floatingOverlayService.handler.postDelayed(this, 1000L);
				return;

			case 1:
				// Reschedules progress updates depending on the playback state
				PlayerProgressTracker playerProgressTracker = (PlayerProgressTracker) _this;
				Handler progressHandler = playerProgressTracker.handler;
				PlaybackPlayer playbackPlayer = playerProgressTracker.player;
				// With no player nothing is posted, so the polling loop ends until it is started
				// again.
				if (playbackPlayer != null) {
					if (playbackPlayer.currentItem() != playerProgressTracker.shownItem) {
						playerProgressTracker.refresh();
					}
					int playbackState = playerProgressTracker.player.playbackState();
					// Only states 2 and 3 reschedule: every 200 ms in state 2, and in state 3
					// every 500 ms while playing or 1000 ms when not; any other state stops the
					// polling.
					if (playbackState == 2) {
						progressHandler.postDelayed(this, 200L);
					} else if (playbackState == 3) {
						if (playerProgressTracker.player.isPlaying()) {
							progressHandler.postDelayed(this, 500L);
						} else {
							progressHandler.postDelayed(this, 1000L);
						}
					}
				}
				return;

			case 2:
				// Scrolls the drop-down list while auto-scrolling is active
				DropDownScroller dropDownScroller = (DropDownScroller) _this;
				MenuPopupWindow.MenuDropDownListView targetView = dropDownScroller.targetView;
				FlingScroller flingScroller = dropDownScroller.scroller;

				if (dropDownScroller.animating) {
					// On the first run after a reset the scroller starts timing now; a stopTime of
					// -1 marks it as not yet stopped.
					if (dropDownScroller.needsReset) {
						dropDownScroller.needsReset = false;
						long startTime = AnimationUtils.currentAnimationTimeMillis();
						flingScroller.startTime = startTime;
						flingScroller.stopTime = -1L;
						flingScroller.deltaTime = startTime;
						flingScroller.stopValue = 0.5f;
					}
					// Keeps going while the scroller has not stopped, or is still within its
					// ramp-down window, and the host agrees to animate; otherwise animating is
					// cleared and no further frame is posted.
					if ((flingScroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= flingScroller.stopTime + flingScroller.rampDownDuration) && dropDownScroller.shouldAnimate()) {
						if (dropDownScroller.needsCancel) {
							dropDownScroller.needsCancel = false;
							long uptime = SystemClock.uptimeMillis();
							// A single ACTION_CANCEL (action 3) is sent to the list so its touch
							// handling ends before it scrolls on its own.
							MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, 3, 0.0f, 0.0f, 0);
							targetView.onTouchEvent(cancelEvent);
							cancelEvent.recycle();
						}
						if (flingScroller.deltaTime == 0) {
							throw new RuntimeException("Cannot compute scroll delta before calling start()");
						}
						long now = AnimationUtils.currentAnimationTimeMillis();
						float value = flingScroller.valueAt(now);
						long elapsed = now - flingScroller.deltaTime;
						flingScroller.deltaTime = now;
						// 4v - 4v² scales the velocity by the ramp value v and peaks at v = 0.5;
						// with 16 ms elapsed, v = 0.5 and targetVelocity 2, the list scrolls by
						// 32.
						int delta = (int) (elapsed * (((-4.0f) * value * value) + (value * 4.0f)) * flingScroller.targetVelocity);
						dropDownScroller.listView.scrollListBy(delta);
						Field cachedField = ReflectionCache.field;
						// Runs again on the next animation frame.
						targetView.postOnAnimation(this);
						return;
					}
					dropDownScroller.animating = false;
					return;
				}
				return;

			case 3:
				PeriodicTask periodicTask = (PeriodicTask) _this;
				periodicTask.update();
				// Runs update first, then reposts after interval, so the first update happens as
				// soon as this is first run.
				periodicTask.host.postDelayed(this, periodicTask.interval);
				return;

			case 4:
				// Runs queued tasks until none is left
				TaskDispatcher dispatcher = (TaskDispatcher) _this;
				while (true) {
					RunnableTask task;
					// Only taking the next task holds the dispatcher's lock; the task itself runs
					// unlocked.
					synchronized (dispatcher) {
						task = dispatcher.nextTask();
					}
					if (task == null) {
						return;
					}
					TaskInfo info = task.info;
					Intrinsics.checkNotNull(info);
					// Timing is measured only when FINE logging is on; otherwise startNanos is -1
					// and is never read.
					boolean loggable = TaskDispatcher.logger.isLoggable(Level.FINE);
					long startNanos;
					if (loggable) {
						startNanos = System.nanoTime();
						TaskLogger.log(task, info, "starting");
					} else {
						startNanos = -1L;
					}
					try {
						TaskDispatcher.runTask(dispatcher, task);
					} catch (Throwable th) {
						// Before the failure propagates, this drainer is handed to the executor,
						// so queued tasks still run on another thread.
						try {
							((ThreadPoolExecutor) dispatcher.backend.executor).execute(this);
							throw th;
						} finally {
							if (loggable) {
								TaskLogger.log(task, info, "failed a run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - startNanos)));
							}
						}
					}
					if (loggable) {
						TaskLogger.log(task, info, "finished run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - startNanos)));
					}
				}

			case 5:
				// Fades the animated value back to zero
				AnimationHolder holder = (AnimationHolder) _this;
				ValueAnimator valueAnimator = holder.fadeAnimator;
				int state = holder.animationState;
				// Only states 1 and 2 start a fade, and state 1 first cancels the running
				// animation; state 3 is set before the fade starts.
				if (state != 1) {
					if (state != 2) {
						return;
					}
				} else {
					valueAnimator.cancel();
				}
				holder.animationState = 3;
				// Fades from the current animated value, not from the start value, down to zero
				// over 500 ms.
				valueAnimator.setFloatValues(new float[]{(Float) valueAnimator.getAnimatedValue(), 0.0f});
				valueAnimator.setDuration(500);
				valueAnimator.start();
				return;

			case 6:
				// Starts the pending item animations of the RecyclerView
				RecyclerView recyclerView = (RecyclerView) _this;
				ItemAnimationBase itemAnimator = recyclerView.Q;
				if (itemAnimator == null) {
					return;
				}
				ListItemAnimator defaultItemAnimator = (ListItemAnimator) itemAnimator;
				ArrayList arrayList = defaultItemAnimator.pendingRemovals;
				ArrayList arrayList2 = defaultItemAnimator.additionsList;
				ArrayList arrayList3 = defaultItemAnimator.changesList;
				ArrayList arrayList4 = defaultItemAnimator.movesList;

				boolean zIsEmpty = arrayList.isEmpty();
				ArrayList arrayList5 = defaultItemAnimator.pendingMoves;
				boolean zIsEmpty2 = arrayList5.isEmpty();
				ArrayList arrayList6 = defaultItemAnimator.pendingChanges;
				boolean zIsEmpty3 = arrayList6.isEmpty();
				ArrayList arrayList7 = defaultItemAnimator.pendingAdditions;
				boolean zIsEmpty4 = arrayList7.isEmpty();
				// Nothing happens when all four pending lists are empty.
				if (zIsEmpty && zIsEmpty2 && zIsEmpty4 && zIsEmpty3) {
					return;
				}

				Iterator it = arrayList.iterator(); // removals
				if (it.hasNext()) {
					it.next();
					throw new ClassCastException();
				}
				arrayList.clear();

				ArrayList arrayList8;

				// Each non-empty pending list is copied into a new batch, registered in its batch
				// list and cleared, so the pending lists start empty for the next pass.
				if (!zIsEmpty2) { // moves
					arrayList8 = new ArrayList();
					arrayList8.addAll(arrayList5);
					arrayList4.add(arrayList8);
					arrayList5.clear();
					if (!zIsEmpty) {
						ObjectUtils.reject(arrayList8.get(0));
						throw null;
					}
					Iterator m = arrayList8.iterator();
					if (m.hasNext()) {
						ObjectUtils.reject(m.next());
						throw null;
					}
					arrayList8.clear();
					arrayList4.remove(arrayList8);
				}
				if (!zIsEmpty3) { // changes
					arrayList8 = new ArrayList();
					arrayList8.addAll(arrayList6);
					arrayList3.add(arrayList8);
					arrayList6.clear();
					if (!zIsEmpty) {
						ObjectUtils.reject(arrayList8.get(0));
						throw null;
					}
					Iterator m2 = arrayList8.iterator();
					if (m2.hasNext()) {
						ObjectUtils.reject(m2.next());
						throw null;
					}
					arrayList8.clear();
					arrayList3.remove(arrayList8);
				}
				if (zIsEmpty4) {
					return;
				}
				// additions
				arrayList8 = new ArrayList();
				arrayList8.addAll(arrayList7);
				arrayList2.add(arrayList8);
				arrayList7.clear();
				if (!zIsEmpty || !zIsEmpty2 || !zIsEmpty3) {
					Math.max(!zIsEmpty2 ? defaultItemAnimator.moveDuration : 0L, !zIsEmpty3 ? defaultItemAnimator.changeDuration : 0L);
					arrayList8.get(0);
					throw new ClassCastException();
				}
				Iterator iterator3 = arrayList8.iterator();
				if (iterator3.hasNext()) {
					iterator3.next();
					throw new ClassCastException();
				}
				arrayList8.clear();
				arrayList2.remove(arrayList8);
				return;

			case 7:
				((StaggeredGridLayoutManager) _this).J();
				return;

			case 8:
				// Re-shows the popup once its list has more items than visible rows
				ListPopupWindow popup = (ListPopupWindow) _this;
				ListView listView = popup.mDropDownList;
				if (listView != null) {
					Field popupField = ReflectionCache.field;
					// The popup is shown again only while it is attached and the adapter holds
					// more items than the list has child views.
					if (listView.isAttachedToWindow() && popup.mDropDownList.getCount() > popup.mDropDownList.getChildCount() && popup.mDropDownList.getChildCount() <= Integer.MAX_VALUE) {
						// Marks the popup as not needing the input method before showing it.
						popup.mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
						popup.show();
					}
				}
				return;

			case 9:
				ActionMenuView menuView = ((Toolbar) _this).mMenuView;
				// Either part may be absent, in which case nothing is shown.
				if (menuView != null) {
					ActionMenuPresenter presenter = menuView.mPresenter;
					if (presenter != null) {
						presenter.showOverflowMenu();
					}
				}
				return;

			// Cases 10 and 11 hand the work entirely to the target's perform.
			case 10:
				((DeferredWork) _this).perform();
				return;

			case 11:
				((SyncTask) _this).perform();
				return;

			default:
				Object heldValue = ((ItemHolder) _this).value;
				return;
		}
	}

	/**
	 * variant is not stored; every instance built here has mode 12 and runs the default branch.
	 */
	public TaskRunnable(ItemHolder holder, int variant) {
		this.mode = 12;
		this.target = holder;
	}
}
