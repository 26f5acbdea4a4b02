/*
 * Builds a scene2d Group of seven Image actors from the menu atlas, stacks them from the top of
 * the screen on resize, and turns taps on them into MenuListener calls. Each region name doubles
 * as its actor's name, which is how resize and onClick find the actors. load must run before
 * resize, because resize does nothing while the group is null. onClick finds actors only after
 * resize has added the group to a stage.
 */
package com.dranedex.snowboarding;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Image;

public class GLMenu {

	public static String MENU = "menu";
	private static String BOARD = "menu_board";
	private static String HEAD = "menu_head";
	private static String JACKET = "menu_jacket";
	private static String PANTS = "menu_pants";
	private static String FIGURE = "menu_figure";
	private static String TOP_TEXT = "menu_top_text";
	private static String BOTTOM_TEXT = "menu_bottom_text";
	
	private int mMenuHeight;
	
	private TextureAtlas mItemsAtlas;
	
	private Group mGroup;
	
	private final MenuListener mListener;
	
	public interface MenuListener {
		public void incrementTexture(int figureType);
		public void incrementFigure();
	}
	
	public GLMenu(MenuListener listener) {
		mListener = listener;
	}
	
	public void load(){
		mItemsAtlas = new TextureAtlas(Gdx.files.internal("data/menu/pack"));
		
		// The sum of all seven regions' original heights, compared with the screen height in
		// resize to choose the layout.
		mMenuHeight = 0;
		
		mGroup = new Group(MENU);
		
		TextureAtlas.AtlasRegion region = mItemsAtlas.findRegion(FIGURE);
		mMenuHeight += region.originalHeight;
		mGroup.addActor(new Image(region.name , region));
		
		region = mItemsAtlas.findRegion(HEAD);
		mMenuHeight += region.originalHeight;
		mGroup.addActor(new Image(region.name , region));

		region = mItemsAtlas.findRegion(JACKET);
		mMenuHeight += region.originalHeight;
		mGroup.addActor(new Image(region.name , region));

		region = mItemsAtlas.findRegion(PANTS);
		mMenuHeight += region.originalHeight;
		mGroup.addActor(new Image(region.name , region));

		region = mItemsAtlas.findRegion(BOARD);
		mMenuHeight += region.originalHeight;
		mGroup.addActor(new Image(region.name , region));

		region = mItemsAtlas.findRegion(TOP_TEXT);
		mMenuHeight += region.originalHeight;
		mGroup.addActor(new Image(region.name , region));			

		region = mItemsAtlas.findRegion(BOTTOM_TEXT);
		mMenuHeight += region.originalHeight;
		mGroup.addActor(new Image(region.name , region));
	}
	
	public void resize(int w, int h, Stage stage){
		if(mGroup != null){		
			// Every icon below is stepped down by the figure image's height, so the part icons
			// share its spacing.
			final int iconWidth = (int) mGroup.findActor(FIGURE).width;
			final int iconHeight = (int) mGroup.findActor(FIGURE).height;
			// x centres an icon of the figure's width within the width of the bottom text image.
			int x = ((int) mGroup.findActor(BOTTOM_TEXT).width - iconWidth) / 2;
			// scene2d y grows upward, so layout starts at the top edge and subtracts each row's
			// height.
			int y = h - (int) mGroup.findActor(BOTTOM_TEXT).height;
			
			Actor actor = mGroup.findActor(TOP_TEXT);
			y -= (int) actor.height;
			actor.x = 0;
			actor.y = y;
	
			actor = mGroup.findActor(FIGURE);
			y -= iconHeight;
			actor.x = x;
			actor.y = y;
	        
			actor = mGroup.findActor(BOTTOM_TEXT);
			// The step uses the top text's height, not the bottom text's own height.
			y -= (int) mGroup.findActor(TOP_TEXT).height;
			actor.x = 0;
			actor.y = y;

			actor = mGroup.findActor(HEAD);
			y -= iconHeight;
			actor.x = x;
			actor.y = y;
					
			actor = mGroup.findActor(JACKET);
			y -= iconHeight;
			actor.x = x;
			actor.y = y;
					
			// When the menu plus twice the bottom text is taller than the screen, pants and board
			// go to a second column. For example, 700 + 2 × 50 = 800 > 720. Adding two icon
			// heights puts pants on the head's row and board on the jacket's row, one icon width
			// to the right.
			if(mMenuHeight + (int) mGroup.findActor(BOTTOM_TEXT).height * 2 > h){
				x += iconWidth;
				y += iconHeight * 2;
			}

			actor = mGroup.findActor(PANTS);
			y -= iconHeight;
			actor.x = x;
			actor.y = y;
					
			actor = mGroup.findActor(BOARD);
			y -= iconHeight;
			actor.x = x;
			actor.y = y;			
			
			mGroup.visible = true;

			stage.addActor(mGroup);
		}
	}
	
	public void dispose() {
		if(mItemsAtlas != null) {
			mItemsAtlas.dispose();
		}
	}

	public void onClick(Stage stage, int x, int y) {
		// Touch y counts down from the top, while stage hit-testing counts up from the bottom, so
		// y is flipped first.
		y = Gdx.graphics.getHeight() - y;
		Actor actor = null;
		if(stage != null){
			actor = stage.hit(x, y);
		} 
		if(actor != null){
			// Each part icon passes its GLTextures constant to incrementTexture, and the figure
			// icon calls incrementFigure. Text images and empty space are ignored.
			if(actor.name.equals(BOARD)){
				mListener.incrementTexture(GLTextures.TXT_BOARD);
			} else if(actor.name.equals(HEAD)){
				mListener.incrementTexture(GLTextures.TXT_HEAD);
			} else if(actor.name.equals(JACKET)){
				mListener.incrementTexture(GLTextures.TXT_JACKET);
			} else if(actor.name.equals(PANTS)){
				mListener.incrementTexture(GLTextures.TXT_PANTS);
			} else if(actor.name.equals(FIGURE)){
				mListener.incrementFigure();
			}
		}
	}
	
	
}
