/*
 * Checks the more-game XML parsers and the installed-game filter on their own. The same three-game
 * document is read by both the list parser and the one-game parser. Missing attributes come back
 * as empty strings, and input that does not parse comes back as null. The filter is checked before
 * and after a launcher entry for one package is added through MoregameTest.install.
 */
package com.fenlaro.moregame;

import static com.fenlaro.TestApp.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fenlaro.moregame.util.AppFilterUtils;
import com.fenlaro.morgame.gameitem.GameItem;
import com.fenlaro.morgame.gameitem.GameItemOne;
import com.fenlaro.morgame.gameitem.ParsingMoreGameListItem;
import com.fenlaro.morgame.gameitem.ParsingMoreGameOneItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The more-game lists' parsers and the filter of installed games. */
@RunWith(RobolectricTestRunner.class)
public class MoregameRulesTest {
	/**
	 * Game B has no iconURL and game C has no imgPrevURL2, so those fields show the empty-string
	 * default.
	 */
	private static final String LIST = "<games><game><gameinfo gameName='A' packageName='p.a' iconURL='http://i/a.png'"
			+ " ratedStar='4'/></game><game><gameinfo gameName='B' packageName='p.b'/></game>"
			+ "<game><gameinfo gameName='C' packageName='p.c' category='Music' imgPrevURL1='http://i/c1.png'/></game></games>";

	@Test
	public void theParsersReadEachGamesInfoOrGiveNull() {
		ParsingMoreGameListItem listParser = new ParsingMoreGameListItem(context());
		ArrayList<GameItem> games = listParser.parsingData(LIST);
		// getListData gives the count of parsed games, here 3. getData(i) returns the same object
		// as element i of the returned list.
		assertEquals(3, listParser.getListData());
		assertEquals("A", games.get(0).getNameGame());
		assertEquals("http://i/a.png", games.get(0).getUrlIcon());
		assertEquals("", games.get(1).getUrlIcon());
		assertSame(games.get(2), listParser.getData(2));

		GameItemOne one = new ParsingMoreGameOneItem(context()).parsingData(LIST).get(2);
		assertEquals("p.c", one.getPackageName());
		assertEquals("Music", one.getCategory());
		assertEquals("http://i/c1.png", one.getImgPrevUrl1());
		assertEquals("", one.getImgPrevUrl2());

		assertNull(listParser.parsingData("not xml"));
		assertNull(listParser.parsingData(""));
		// A game element without gameinfo gives null, and a parser that has parsed nothing reports
		// 0 games.
		assertNull(new ParsingMoreGameOneItem(context()).parsingData("<games><game/></games>"));
		assertEquals(0, new ParsingMoreGameOneItem(context()).getListData());
	}

	@Test
	public void theFilterDropsInstalledGamesOnly() {
		ArrayList<GameItem> games = new ParsingMoreGameListItem(context()).parsingData(LIST);
		// With nothing installed, the filter returns the very same list object, and a null list
		// stays null.
		assertSame(games, AppFilterUtils.filterGameList(context(), games));
		assertNull(AppFilterUtils.filterGameList(context(), null));

		// After p.b gets a launcher entry, only that game is dropped, from both item kinds: 3 in,
		// 2 out.
		MoregameTest.install("p.b");
		ArrayList<GameItem> left = AppFilterUtils.filterGameList(context(), games);
		assertEquals(2, left.size());
		for (GameItem game : left)
			assertEquals(false, game.getPackageName().equals("p.b"));
		ArrayList<GameItemOne> ones = new ParsingMoreGameOneItem(context()).parsingData(LIST);
		assertEquals(2, AppFilterUtils.filterGameOne(context(), ones).size());
	}
}
