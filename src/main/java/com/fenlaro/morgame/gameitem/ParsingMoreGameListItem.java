/*
 * Parses an XML string into a list of GameItem objects and keeps that list so the count and
 * position accessors can serve it later. Call parsingData first; before that, getListData returns
 * 0 and getData returns null.
 */
package com.fenlaro.morgame.gameitem;

import android.content.Context;

import com.fenlaro.moregame.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParsingMoreGameListItem extends ParsingListData<GameItem> implements IConstantTagName {

	private Context mContext;
	
	private ArrayList<GameItem> mListGameItem;

	public ParsingMoreGameListItem(Context context) {
		mContext = context;
	}

	@Override
	public ArrayList<GameItem> parsingData(String stringData) {
		 
		 Document mDocument = XMLUtil.parseXml(stringData);
		 
		 if(mDocument != null){
			 // A null result from parsingDataFrom replaces any earlier list, but a null document
			 // leaves the earlier list in place.
			 mListGameItem = parsingDataFrom(mDocument);			 
			 return mListGameItem;
		 }
		 
		return null;
	}

	@Override
	public int getListData() {
		return (mListGameItem!=null) ? mListGameItem.size() : 0;
	}

	@Override
	public GameItem getData(int position) {
		// A position outside 0 to size minus one makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return (mListGameItem!=null) ? mListGameItem.get(position) : null;
	}

	private ArrayList<GameItem> parsingDataFrom(Document inputDOM) {
		
		try {
			
			ArrayList<GameItem> mListGameItems = new ArrayList<GameItem>();
			
			// Matches game elements at any depth below the root, in document order; two of them
			// give a list of size 2.
			NodeList mListGameDataInfo = inputDOM.getDocumentElement().getElementsByTagName("game");
			
			int sizeInfo = mListGameDataInfo.getLength();
			
			for (int k = 0; k < sizeInfo; k++) {
				GameItem mGameItem = new GameItem();
				
				// Only the first gameinfo of each game is read; if one is missing this is null,
				// getAttribute throws, and the catch makes the whole result null.
				Element mGameInfoElement =  (Element)((Element)mListGameDataInfo.item(k)).getElementsByTagName("gameinfo").item(0);
				
				mGameItem.setRatedStar(mGameInfoElement.getAttribute("ratedStar"));
				mGameItem.setPackageName(mGameInfoElement.getAttribute("packageName"));
				mGameItem.setNameGame(mGameInfoElement.getAttribute("gameName"));
				mGameItem.setDownloadURI(mGameInfoElement.getAttribute("downloadURI"));
				mGameItem.setUrlIcon(mGameInfoElement.getAttribute("iconURL"));
			
				mListGameItems.add(mGameItem);
				
			}
			return mListGameItems;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return null;
	
	}

}
