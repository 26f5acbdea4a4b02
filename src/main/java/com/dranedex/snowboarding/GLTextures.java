/*
 * Holds one libGDX Texture per TXT_ constant, with its source path and measured load time. The
 * setters store default paths, and load creates every texture from them. update swaps a texture's
 * file only when its path differs. GLObjects reads textures through getTexture to bind them to
 * models.
 */
package com.dranedex.snowboarding;

import android.content.Context;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Iterator;

public class GLTextures{
	
	public static final int TXT_BOARD = 0;
	public static final int TXT_HEAD = 1;
	public static final int TXT_JACKET = 2;
	public static final int TXT_PANTS = 3;
	public static final int TXT_SCENE = 4;
	public static final int TXT_SNOW = 5;
	
	/**
	 * Loaded by load from a string resource; getObjectType maps it to no model.
	 */
	public static final int TXT_LOADER = 6;
	
	private final HashMap<Integer, MyTexture> mTextures = new HashMap<Integer, MyTexture>();
	
	private final Context mContext;
	 
	private HashMap<Integer, String> mDefaultFigureTexturesPath = new HashMap<Integer, String>();
	private String mDefaultSceneTexturePath;
	private String mDefaultSnowTexturePath;
	
	public GLTextures(Context context) {
		mContext = context;
	}
	
	public void setDefaultFigurePath(HashMap<Integer, String> path) {
		mDefaultFigureTexturesPath = path;
	}
	
	public void setDefaultScenePath(String path) {
		mDefaultSceneTexturePath = path;
	}
	
	public void setDefaultSnowPath(String path) {
		mDefaultSnowTexturePath = path;
	}
		
	public void update(int type, String path) {
		// The size check treats keys as running from 0 up; with four figure entries, load leaves 7
		// keys covering 0 to 6.
		if(type < mTextures.size() && type >= 0) {
			final MyTexture txt = mTextures.get(type);
			// update returns false when the path is unchanged, and then nothing is reloaded.
			if(txt.update(path)){
				mTextures.put(type, txt);
			}
		}
	}
	
	/**
	 * Before load(), get returns null, so compare, getTexture and getLoadTime throw
	 * NullPointerException.
	 */
	public boolean compare(int type, String path) {
		return mTextures.get(type).compare(path);
	}

	public Texture getTexture(int type) {
		return mTextures.get(type).getTexture();
	}

	public long getLoadTime(int type) {
		return mTextures.get(type).getLoadTime();
	}
	
	public void dispose() {
		final Iterator<Integer> e = mTextures.keySet().iterator();
		while(e.hasNext()){
			final Integer type = e.next();
			mTextures.get(type).dispose();
		}
	}
	
	private class MyTexture {
		
		private Texture mTexture;
		private String mPath;
		private long mLoadTime;
		
		public MyTexture(String path){
			mPath = path;
			final long time = System.currentTimeMillis();
			mTexture = new Texture(path);
	        mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	        // Load time in milliseconds covers both the file load and the filter call.
	        mLoadTime = System.currentTimeMillis() - time;
		}
		
		public boolean update(String path){
			boolean isUpdated = false;
			if(!compare(path)){
				mPath = path;
				// The old texture is released before its replacement is created.
				if(mTexture != null) {
					mTexture.dispose();
				}
				final long time = System.currentTimeMillis();
				mTexture = new Texture(path);
		        mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		        mLoadTime = System.currentTimeMillis() - time;
				isUpdated = true;
			}
			return isUpdated;
		}
		
		public Texture getTexture(){
			return mTexture;
		}
		
		public void dispose() {
			mTexture.dispose();
		}
		
		public long getLoadTime(){
			return mLoadTime;
		}
		
		public boolean compare(String path){
			return path.equals(mPath);
		}
	}

	public void load() {
		// A second load releases the textures that it replaces.
		dispose();
		// Clearing after dispose keeps released textures out of the map.
		mTextures.clear();
		
		final Iterator<Integer> e = mDefaultFigureTexturesPath.keySet().iterator();
		while(e.hasNext()){
			final Integer type = e.next();
			final String path = mDefaultFigureTexturesPath.get(type);
			mTextures.put(type, new MyTexture(path));
		}
		// Scene and snow are put after the figure entries, so they replace any figure entry under
		// the same key.
		mTextures.put(TXT_SCENE, new MyTexture(mDefaultSceneTexturePath));
		mTextures.put(TXT_SNOW, new MyTexture(mDefaultSnowTexturePath));
		
		mTextures.put(TXT_LOADER, new MyTexture(mContext.getResources().getString(R.string.loader_txt_path)));
	}

	

}
