/*
 * Owns the still models for the rider's parts, the scene, the snow and the moon, keyed by OBJ_
 * constants, plus a GLTextures instance keyed by TXT_ constants. After default paths are set, load
 * builds every model and binds its texture. setTextureUpdated and setObjectUpdated then queue new
 * paths in two maps, each guarded by a lock on itself. update applies the texture queue and then
 * the model queue, rebinding textures to the models that use them.
 */
package com.dranedex.snowboarding;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.loaders.g3d.G3dLoader;
import com.badlogic.gdx.graphics.g3d.materials.Material;
import com.badlogic.gdx.graphics.g3d.materials.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.still.StillModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GLObjects {

	public static final int OBJ_BOARD = 0;
	public static final int OBJ_HEAD = 1;
	public static final int OBJ_GLASS = 2;
	public static final int OBJ_JACKET = 3;
	public static final int OBJ_PANTS = 4;
	public static final int OBJ_SCENE = 5;
	public static final int OBJ_SNOW = 6;
	public static final int OBJ_MOON = 7;
	
	/**
	 * Limit in milliseconds for the summed load times of the pending items.
	 */
	private static final long UPDATE_TIME_LIMIT = 500;
	
	private final Context mContext;
	private final GLTextures glTextures;
	
	/**
	 * load reads the OBJ_BOARD to OBJ_PANTS entries from this map; the scene, snow and moon paths
	 * come from string resources.
	 */
	private HashMap<Integer, String> mDefaultFigureObjectsPath = new HashMap<Integer, String>();
	private final HashMap<Integer, MyObject> mObjects = new HashMap<Integer, MyObject>();
	
	/**
	 * Pending paths keyed by type; a newer request for the same type replaces the older one.
	 */
	private final HashMap<Integer, String> mUpdatedObjectsPath = new HashMap<Integer, String>();
	private final HashMap<Integer, String> mUpdatedTexturePath = new HashMap<Integer, String>();

	/**
	 * Set only at the end of load and never cleared.
	 */
	private boolean mIsLoaded;
	
	public GLObjects(Context context) {
		mContext = context;
		glTextures = new GLTextures(context);
		mIsLoaded = false;
	}

	public void setDefaultFigurePath(HashMap<Integer, String> objects, HashMap<Integer, String> textures) {
		mDefaultFigureObjectsPath = objects;
		glTextures.setDefaultFigurePath(textures);
	}
	
	public void setDefaultSceneTexturePath(String path) {
		glTextures.setDefaultScenePath(path);
	}
	
	public void setDefaultSnowTexturePath(String path) {
		glTextures.setDefaultSnowPath(path);
	}
	
	/**
	 * The estimate uses the load times measured when each item was last loaded, not the cost of
	 * the new paths. For example, 300 + 250 = 550 exceeds 500, so the result is true.
	 */
	public boolean isUpdateTimeConsuming(){
		long updateTime = 0;
		
		synchronized(mUpdatedTexturePath){
			if(!mUpdatedTexturePath.isEmpty()){			
				final Iterator<Integer> e = mUpdatedTexturePath.keySet().iterator();
				while(e.hasNext()){
					final Integer type = e.next();
					updateTime += glTextures.getLoadTime(type);			
				}
			}
		}
		synchronized(mUpdatedObjectsPath){
			if(!mUpdatedObjectsPath.isEmpty()){			
				final Iterator<Integer> e = mUpdatedObjectsPath.keySet().iterator();
				while(e.hasNext()){
					final Integer type = e.next();
					// These are the load times of the models now loaded, read before any of them
					// is replaced.
					updateTime +=  mObjects.get(type).getLoadTime();			
				}
			}
			
			return updateTime > UPDATE_TIME_LIMIT;
		}
	}
	
	public void update(){

		synchronized(mUpdatedTexturePath){
			if(!mUpdatedTexturePath.isEmpty()){			
				final Iterator<Integer> e = mUpdatedTexturePath.keySet().iterator();
				while(e.hasNext()){
					final Integer type = e.next();
					final String path = mUpdatedTexturePath.get(type);
					updateTexture(type, path);				
				}
				// The texture pass runs first, so a model reloaded in the pass below binds to the
				// new texture.
				mUpdatedTexturePath.clear();
			}
		}
		synchronized(mUpdatedObjectsPath){
			if(!mUpdatedObjectsPath.isEmpty()){			
				final Iterator<Integer> e = mUpdatedObjectsPath.keySet().iterator();
				while(e.hasNext()){
					final Integer type = e.next();
					final String path = mUpdatedObjectsPath.get(type);
					updateObject(type, path);				
				}
				mUpdatedObjectsPath.clear();
			}
		}
		
	}
	
	private void updateTexture(int type, String path){
		// Texture types are checked against the model count, which is 8 after load. TXT_LOADER (6)
		// passes, but getObjectType maps it to no model, so only the texture reloads.
		if(type >= mObjects.size() || type < 0) 
			return;
		
		glTextures.update(type, path);
		
		final ArrayList<Integer> objectType = getObjectType(type);
		for (Integer objType : objectType) {
			final MyObject obj = mObjects.get(objType);
			// One texture can feed two models: TXT_HEAD feeds head and glass, and TXT_SNOW feeds
			// snow and moon.
			obj.setTexture(glTextures.getTexture(type));
		}	
		
	}
	
	/**
	 * An unlisted texture type yields an empty list, so no model is rebound.
	 */
	private ArrayList<Integer> getObjectType(int textureType){
		final ArrayList<Integer> objectType = new ArrayList<Integer>();
		switch(textureType){
		case GLTextures.TXT_BOARD :
			objectType.add(OBJ_BOARD);
			break;
		case GLTextures.TXT_HEAD :
			objectType.add(OBJ_HEAD);
			objectType.add(OBJ_GLASS);
			break;
		case GLTextures.TXT_JACKET :
			objectType.add(OBJ_JACKET);
			break;
		case GLTextures.TXT_PANTS :
			objectType.add(OBJ_PANTS);
			break;
		case GLTextures.TXT_SCENE :
			objectType.add(OBJ_SCENE);
			break;
		case GLTextures.TXT_SNOW :				
			objectType.add(OBJ_SNOW);
			objectType.add(OBJ_MOON);
			break;
		}
		return objectType;			
	}
	
	private void updateObject(int type, String path){
		if(type >= mObjects.size() || type < 0) 
			return;
		
		final MyObject obj = mObjects.get(type);
		// obj.update returns false when the path equals the current one, and then nothing is
		// reloaded.
		if(obj.update(path, glTextures.getTexture(getTextureType(type)))){
			mObjects.put(type, obj);
		}
	}
	
	private int getTextureType(int objectType){
		// Object types not listed fall back to TXT_BOARD.
		int textureType = GLTextures.TXT_BOARD;
		
		switch(objectType){	
		case OBJ_BOARD :
			textureType = GLTextures.TXT_BOARD;
			break;
		case OBJ_HEAD :
			textureType = GLTextures.TXT_HEAD;
			break;
		case OBJ_GLASS :
			textureType = GLTextures.TXT_HEAD;
			break;
		case OBJ_JACKET :
			textureType = GLTextures.TXT_JACKET;
			break;
		case OBJ_PANTS :
			textureType = GLTextures.TXT_PANTS;
			break;
		case OBJ_SCENE :
			textureType = GLTextures.TXT_SCENE;
			break;
		case OBJ_SNOW :
			textureType = GLTextures.TXT_SNOW;				
			break;
		case OBJ_MOON :
			textureType = GLTextures.TXT_SNOW;				
			break;
		}
		
		return textureType;
	}
			
	public boolean setTextureUpdated(int type, String path) {
		boolean isNeedToUpdated = false;
		synchronized(mUpdatedTexturePath){
			// Before load, mObjects is empty, so every request is dropped and false is returned.
			if(type < mObjects.size() && type >= 0) {
				// Removing first lets a request for the current path cancel a pending one. If
				// a.png is loaded and b.png is queued, asking for a.png removes b.png, queues
				// nothing and returns false.
				if (mUpdatedTexturePath.containsKey(type)) {
					mUpdatedTexturePath.remove(type);
				}
				// The check is against the path now loaded, not against any queued path.
				if(!glTextures.compare(type, path)){
					mUpdatedTexturePath.put(type, path);
					isNeedToUpdated = true;
				}
			}
		}
		
		return isNeedToUpdated;
	}

	public boolean setObjectUpdated(int type, String path) {
		boolean isNeedToUpdated = false;
		synchronized(mUpdatedObjectsPath){
			if(type < mObjects.size() && type >= 0) {
				if (mUpdatedObjectsPath.containsKey(type)) {
					mUpdatedObjectsPath.remove(type);
				}
				// As with textures, the comparison is with the model now loaded, and before load
				// mObjects.get would not be reached.
				if(!mObjects.get(type).compare(path)){
					mUpdatedObjectsPath.put(type, path);
					isNeedToUpdated = true;
				}
			}
		}
		
		return isNeedToUpdated;
	}
	
	public boolean setTextureUpdated(HashMap<Integer, String> figure){
		boolean isNeedToUpdated = false;
		
		final Iterator<Integer> e = figure.keySet().iterator();
		while(e.hasNext()){
			final Integer type = e.next();
			final String path = figure.get(type);
			// Once any entry is queued, the result stays true. For results false, true, false it
			// runs false, true, true, so the return is true if any entry was queued.
			if(setTextureUpdated(type, path) || isNeedToUpdated){
				isNeedToUpdated = true;
			} else {
				isNeedToUpdated = false;
			}
		}
		
		return isNeedToUpdated;
	}
	
	public boolean setObjectUpdated(HashMap<Integer, String> figure){
		boolean isNeedToUpdated = false;
		final Iterator<Integer> e = figure.keySet().iterator();
		while(e.hasNext()){
			final Integer type = e.next();
			final String path = figure.get(type);
			if(setObjectUpdated(type, path) || isNeedToUpdated){
				isNeedToUpdated = true;
			} else {
				isNeedToUpdated = false;
			}
		}
		
		return isNeedToUpdated;
	}
	
	/**
	 * Works only after load; a type with no model has no entry to draw.
	 */
	public void draw(int type){
		mObjects.get(type).draw();			
	}
	
	public Texture getTexture(int type) {
		return glTextures.getTexture(type);
	}
	
	/**
	 * True only while a request is queued and update has not yet applied it.
	 */
	public boolean isNeedToTextureUpdated(int type) {
		synchronized(mUpdatedTexturePath){
			return mUpdatedTexturePath.containsKey(type);
		}
	}
	
	public void dispose(){
		glTextures.dispose();
		final Iterator<Integer> e = mObjects.keySet().iterator();
		while(e.hasNext()){
			final Integer type = e.next();
			// Models are released but left in the map; load disposes whatever it finds there
			// before rebuilding.
			mObjects.get(type).dispose();
		}
	}

	public boolean isLoaded() {
		return mIsLoaded;
	}
	
	/**
	 * A still model together with the path it came from. Its load time, in ms, is measured at each
	 * load.
	 */
	private class MyObject {
		
		private StillModel mModel;
		private String mPath;
		private long mLoadTime;
		
		/**
		 * Load time is wall-clock milliseconds around the loader call; isUpdateTimeConsuming sums
		 * it.
		 */
		public MyObject(String path){
			mPath = path;
			
			final long time = System.currentTimeMillis();
			mModel = G3dLoader.loadStillModel(Gdx.files.internal(path));
			mLoadTime = System.currentTimeMillis() - time;
		}
		
		public void dispose() {
			mModel.dispose();
		}
		
		public boolean update(String path, Texture texture){
			boolean isUpdated = false;
			if(!compare(path)){
				mPath = path;
				// The old model is released before its replacement is loaded.
				if(mModel != null) {
					mModel.dispose();
				}
				final long time = System.currentTimeMillis();
				mModel = G3dLoader.loadStillModel(Gdx.files.internal(path));
				mLoadTime = System.currentTimeMillis() - time;
				// The fresh model gets the texture passed in, which updateObject takes from
				// glTextures after the texture pass.
				setTexture(texture);
				isUpdated = true;
			}
			
			return isUpdated;
		}
		
		public long getLoadTime(){
			return mLoadTime;
		}
		
		public boolean compare(String path){
			return path.equals(mPath);
		}
		
		public void draw(){
			mModel.render();
		}
		
		private String getSubName(){
			// For a path such as data/obj/board.g3dt this gives board, the name used for the
			// material and its texture attribute.
			return mPath.substring( mPath.lastIndexOf("/") + 1, mPath.lastIndexOf("."));
		}
		
		public void setTexture(Texture texture){
			final String name = getSubName();
			final Material material = new Material(name, new TextureAttribute(texture, 0, name, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear,
					Texture.TextureWrap.ClampToEdge,
					Texture.TextureWrap.ClampToEdge));
			mModel.setMaterial(material);
		}
	}
	
	public void load(){
		// Textures load first because each model is bound to one right after it is created.
		glTextures.load();
		
		// Models from an earlier load are released before the map is rebuilt.
		for (MyObject loaded : mObjects.values()) {
			loaded.dispose();
		}
		mObjects.clear();
		
		MyObject obj = new MyObject(mDefaultFigureObjectsPath.get(OBJ_BOARD));
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_BOARD));
		mObjects.put(OBJ_BOARD, obj);
			
		obj = new MyObject(mDefaultFigureObjectsPath.get(OBJ_HEAD));
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_HEAD));
		mObjects.put(OBJ_HEAD, obj);
			
		obj = new MyObject(mDefaultFigureObjectsPath.get(OBJ_GLASS));
		// The glass shares the head texture, matching getObjectType and getTextureType.
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_HEAD));
		mObjects.put(OBJ_GLASS, obj);
		
		obj = new MyObject(mDefaultFigureObjectsPath.get(OBJ_JACKET));
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_JACKET));
		mObjects.put(OBJ_JACKET, obj);
		
		obj = new MyObject(mDefaultFigureObjectsPath.get(OBJ_PANTS));
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_PANTS));
		mObjects.put(OBJ_PANTS, obj);
		
		// Scene, snow and moon model paths come from Android string resources, not from the
		// default map.
		obj = new MyObject(mContext.getResources().getString(R.string.scene_object_path));
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_SCENE));
		mObjects.put(OBJ_SCENE, obj);
			
		obj = new MyObject(mContext.getResources().getString(R.string.snow_object_path));
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_SNOW));
		mObjects.put(OBJ_SNOW, obj);
			
		obj = new MyObject(mContext.getResources().getString(R.string.moon_object_path));
		// The moon shares the snow texture.
		obj.setTexture(glTextures.getTexture(GLTextures.TXT_SNOW));
		mObjects.put(OBJ_MOON, obj);
		
		mIsLoaded = true;
	}

}
