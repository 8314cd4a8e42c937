package com.fenlaro.morgame.gameitem;

import java.util.ArrayList;

/**
 * A parser of a more-game list, holding the items of the text it parsed last.
 */
public abstract class ParsingListData<T> {

	/** The items of the text, or null when it cannot be read. */
	public abstract ArrayList<T> parsingData(String stringData);

	public abstract int getListData();

	public abstract T getData(int position);
}
