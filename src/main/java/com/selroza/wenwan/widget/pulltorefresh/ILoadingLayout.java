package com.selroza.wenwan.widget.pulltorefresh;

/**
 * Contract for the header or footer of a pull-to-refresh view; the owner drives it through
 * setState and onPull.
 */
public interface ILoadingLayout {

	public enum State {

		/**
		 * Initial state
		 */
		NONE,

		/**
		 * Reset state
		 */
		RESET,

		/**
		 * When the UI is in a state which means that user is not dragging the
		 * Pull-To-Refresh view & the refresh handling completed. This state may
		 * means that UI displays the Pull-To-Refresh or Reset state, with 0
		 * scroll
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is in a state which means that user is dragging the
		 * Pull-To-Refresh view & Pull-To-Refresh view is visible
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is in a state which means that refresh is executing
		 */
		REFRESHING,

		/**
		 * Deprecated. When the UI is in a state which means that refresh is
		 * executing{@see REFRESHING}
		 */
		@Deprecated
		LOADING,

		/**
		 * 没有更多数据了
		 */
		NO_MORE_DATA,

		/**
		 * 加载异常
		 */
		LOAD_DATA_ERROR,

		/**
		 * 网络打不通时的状态
		 */
		NETWOKR_NOT_CONNECT,

		/**
		 * 数据为空
		 */
		EMPTY_DATA;
	}

	/**
	 * Return the content view's size.
	 */
	public int getContentSize();

	/**
	 * Get current state
	 * 
	 * @return Current state
	 */
	public State getState();

	/**
	 * When pull event has occured
	 * @param scrollValue
	 */
	public void onPull(float scrollValue);

	/**
	 * Set current state
	 * @param state
	 */
	public void setState(State state);

}
