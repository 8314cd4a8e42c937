package com.fenlaro.moregame.center;

import com.fenlaro.morgame.gameitem.GameItemOne;

/**
 * Told by MoreGameView which game its page shows.
 */
public interface IOnChangePageListener {
	public void onChangePage(GameItemOne gameItem);

	public void onPreChangePage(GameItemOne gameItem);
}
