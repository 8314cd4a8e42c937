/*
 * Parses an XML string into a list of GameItemOne objects, including category and two preview
 * image URLs, and keeps that list for the count and position accessors. Call parsingData first;
 * before that, getListData returns 0 and getData returns null.
 */
package com.fenlaro.morgame.gameitem;

import android.content.Context;

import com.fenlaro.moregame.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParsingMoreGameOneItem extends ParsingListData<GameItemOne> implements IConstantTagName{

	private Context mContext;
	
	private ArrayList<GameItemOne> mListGameItem;

	public ParsingMoreGameOneItem(Context context) {
		mContext = context;
	}

	@Override
	public ArrayList<GameItemOne> parsingData(String stringData) {
		 
		 Document mDocument = XMLUtil.parseXml(stringData);
		 
		 if(mDocument != null){
			 // A null result from parsingDataFrom overwrites the stored list, while a null
			 // document keeps whatever list an earlier call stored.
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
	public GameItemOne getData(int position) {
		// Out-of-range positions make ArrayList.get throw IndexOutOfBoundsException rather than
		// return null.
		return (mListGameItem!=null) ? mListGameItem.get(position) : null;
	}

	private ArrayList<GameItemOne> parsingDataFrom(Document inputDOM) {
		
		try {

			ArrayList<GameItemOne> mListGameItems = new ArrayList<GameItemOne>();
			
			// The search covers game elements at every depth under the root, not only direct
			// children.
			NodeList mListGameDataInfo = inputDOM.getDocumentElement().getElementsByTagName("game");
			
			int sizeInfo = mListGameDataInfo.getLength();
			
			for (int k = 0; k < sizeInfo; k++) {
				GameItemOne mGameItem = new GameItemOne();
				
				// If a game has no gameinfo child, item(0) is null and the next line throws, so
				// the catch returns null for the entire document.
				Element mGameInfoElement =  (Element)((Element)mListGameDataInfo.item(k)).getElementsByTagName("gameinfo").item(0);
				
				// DOM getAttribute returns an empty string for an absent attribute, so missing
				// fields become empty strings, not null.
				mGameItem.setCategory(mGameInfoElement.getAttribute("category"));
				mGameItem.setPackageName(mGameInfoElement.getAttribute("packageName"));
				mGameItem.setNameGame(mGameInfoElement.getAttribute("gameName"));
				mGameItem.setDownloadURI(mGameInfoElement.getAttribute("downloadURI"));
				mGameItem.setImgPrevUrl1(mGameInfoElement.getAttribute("imgPrevURL1"));
				mGameItem.setImgPrevUrl2(mGameInfoElement.getAttribute("imgPrevURL2"));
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
