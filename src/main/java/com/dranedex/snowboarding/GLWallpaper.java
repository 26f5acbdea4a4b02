/*
 * Renders a libGDX live wallpaper: a camera moving along a spline around the origin, scene
 * objects, snow billboards and a figure, plus a stage holding a loader image and, in preview, a
 * menu. The constructor reads preferences and builds the trajectory and AnimationController;
 * create() loads GL objects and billboards; resize() builds the camera, stage and decal strategy
 * that render() uses. The camera index comes from AnimationController when auto-rotating,
 * otherwise from the home-screen offset. Preference callbacks flag pending updates that render()
 * applies a few frames later, and when nothing moves outside preview, render() throttles itself on
 * pauseSyncObject until resumeGL() wakes it.
 */
package com.dranedex.snowboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Image;
import com.badlogic.gdx.utils.Array;
import com.eightbitmage.gdxlw.LibdgxWallpaperListener;

import java.util.List;

public class GLWallpaper implements ApplicationListener, LibdgxWallpaperListener,
		WallpaperPreferences.PreferenceListener, GLMenu.MenuListener
{

	/**
	 * Number of frames render() lets pass after an update is requested before it applies it.
	 */
	private static final int UPDATE_TIMEOUT = 3;
	private static String LOADER = "loader";
	private final int INTERVAL = 100; // subdivisions of the spline path
	private CatmullRomSpline spline;
	private Camera mSceneCamera;
	private AnimationController animController;
	private boolean mIsPreview;
	private boolean mIsNeedToUpdateScreen;
	/**
	 * Points sampled from the spline; an index into this list is what every camera position refers
	 * to.
	 */
	private List<Vector3> mTrajectoryPoints;
	/**
	 * Index chosen from the home-screen offset, used whenever auto-rotation is off.
	 */
	private int mPointPos;
	private final Array<Decal> mDecals = new Array<Decal>();
	private Decal faceDecal;
	private int updateGLTimeout = UPDATE_TIMEOUT;
	private DecalBatch mDecalBatch;
	private Stage mStage;
	private Image mLoaderImage;
	private final GLObjects glObjects;
	private final WallpaperPreferences mPrefs;
	private final GLMenu mMenu;
	/**
	 * Frames drawn at full rate after resumeGL() before render() starts waiting between frames.
	 */
	private static final int PAUSE_TIMEOUT = 30;
	private int pauseGLTimeout = PAUSE_TIMEOUT;
	/**
	 * Lock shared by the render thread, which waits on it, and resumeGL(), which notifies it.
	 */
	private final Object pauseSyncObject = new Object();

	public GLWallpaper(final Context context, final SharedPreferences prefs)
	{
		glObjects = new GLObjects(context);
		mPrefs = new WallpaperPreferences(this, context, prefs);
		mMenu = new GLMenu(this);
		mIsNeedToUpdateScreen = false;

		// initObjects() needs mPrefs, and initTrajectory() creates the animController that
		// enable/disableAutoRotate() use; mIsPreview is still false here, so only the preference
		// decides until setIsPreview() repeats the choice.
		initObjects();
		initTrajectory();

		if (mPrefs.isAutoRotate() || mIsPreview)
		{
			enableAutoRotate();
		} else
		{
			disableAutoRotate();
		}
	}

	/**
	 * Hands the preferred figure, scene and snow paths to glObjects as defaults, ahead of the load
	 * in create().
	 */
	public void initObjects()
	{
		glObjects.setDefaultFigurePath(mPrefs.getFigureObjectPathMap(),
				mPrefs.getFigureTexturePathMap());
		glObjects.setDefaultSceneTexturePath(mPrefs.getSceneTexturePath());
		glObjects.setDefaultSnowTexturePath(mPrefs.getSnowTexturePath());
	}

	@Override
	public void create()
	{
		glObjects.load();
		// The loader image is only added to a stage in resize().
		mLoaderImage = new Image(LOADER, glObjects
				.getTexture(GLTextures.TXT_LOADER));

		if (mIsPreview)
		{
			mMenu.load();
		}

		// Billboards cut regions from the snow texture, so this must follow glObjects.load().
		initBillboards();
	}

	@Override
	public void dispose()
	{
		glObjects.dispose();
		mPrefs.dispose();

		if (mStage != null)
		{
			mStage.dispose();
		}

		// Created by initBillboards() in create().
		mDecalBatch.dispose();

		if (mIsPreview)
		{
			mMenu.dispose();
		}
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
		resumeGL();
	}

	@Override
	public void render()
	{

		// Throttling applies only when the camera cannot move: after resumeGL() sets the counter
		// to 30, thirty frames draw at full rate, then each later frame first waits up to 1000 ms
		// or until notified.
		if (!mIsPreview && !animController.autoRotate
				&& !animController.inProgress)
		{

			if (pauseGLTimeout <= 0)
			{
				// Idle the GL thread until resumeGL() notifies or a second passes
				synchronized (pauseSyncObject)
				{
					try
					{
						// Checked again under the lock, so a resumeGL() that came after the check
						// above is not missed.
						if (pauseGLTimeout <= 0)
						{
							pauseSyncObject.wait(1000);
						}
					} catch (final InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			} else
			{
				pauseGLTimeout--;
			}
		}

		final GL10 gl = Gdx.gl10;

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glEnable(GL10.GL_ALPHA_TEST);

		// animController.pointPos is a float along the path, rounded to the nearest sampled point.
		if (animController.autoRotate)
		{
			animController.update(Gdx.graphics.getDeltaTime());
			setCameraPosition(Math.round(animController.pointPos));
		}

		mSceneCamera.lookAt(0, 0, 0);
        mSceneCamera.update();
        mSceneCamera.apply(gl);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The scene is drawn opaque; blending is enabled only from the moon onward.
		gl.glDisable(GL10.GL_BLEND);
		glObjects.draw(GLObjects.OBJ_SCENE);

		gl.glEnable(GL10.GL_BLEND);
		glObjects.draw(GLObjects.OBJ_MOON);

		glObjects.getTexture(GLTextures.TXT_SNOW).bind();
		for (int i = 0; i < mDecals.size; i++)
		{
			final Decal decal = mDecals.get(i);
			decal.lookAt(mSceneCamera.position, mSceneCamera.up);
			mDecalBatch.add(decal);
		}

		// Billboards are flushed with the depth test off, so the scene's depth does not clip them;
		// it is turned back on for the figure parts.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		mDecalBatch.flush();

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		glObjects.draw(GLObjects.OBJ_BOARD);
		glObjects.draw(GLObjects.OBJ_JACKET);
		glObjects.draw(GLObjects.OBJ_PANTS);
		glObjects.draw(GLObjects.OBJ_HEAD);

		gl.glEnable(GL10.GL_BLEND);
		glObjects.draw(GLObjects.OBJ_GLASS);

		gl.glEnable(GL10.GL_BLEND);
		glObjects.draw(GLObjects.OBJ_SNOW);
		glObjects.getTexture(GLTextures.TXT_SNOW).bind();
		// The face decal is kept out of mDecals so it is flushed after the figure is drawn.
		faceDecal.lookAt(mSceneCamera.position, mSceneCamera.up);
		mDecalBatch.add(faceDecal);

		gl.glDisable(GL10.GL_DEPTH_TEST);
		mDecalBatch.flush();

		if (mStage != null)
		{
			mStage.draw();
		}

		// With updateGLTimeout at 3, the first frame decides whether the loader shows, the next
		// two draw it, and on the third the count reaches 0 and the update runs.
		if (mIsNeedToUpdateScreen)
		{
			if (updateGLTimeout == UPDATE_TIMEOUT)
			{
				mLoaderImage.visible = glObjects.isUpdateTimeConsuming();
			}

			updateGLTimeout--;

			if (updateGLTimeout <= 0)
			{
				// Cleared before the update so a callback arriving during it can raise the flag
				// again.
				mIsNeedToUpdateScreen = false;
				doUpdateTextures();

				if (mLoaderImage.visible)
				{
					mLoaderImage.visible = false;
				}
			}
		}
	}

	@Override
	public void resize(final int width, final int height)
	{
		Gdx.gl10.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics
				.getHeight());

		// Rebuilt on each resize with a 63-degree field of view; the decal batch is pointed at
		// this new camera below.
		mSceneCamera = new PerspectiveCamera(63, width, height);
		setCameraPosition(animController.autoRotate ? Math
				.round(animController.pointPos) : mPointPos);
		mSceneCamera.lookAt(0, 0, 0);

		mSceneCamera.up.set(0, 1, 0);
		mSceneCamera.near = 1f;
		mSceneCamera.far = 4000f;

		if (mStage != null)
		{
			mStage.dispose();
		}

		// The stage is rebuilt at the new size, with the loader centred and hidden and, in
		// preview, the menu attached.
		mStage = new Stage(width, height, false);

		mLoaderImage.x = (width - mLoaderImage.width) / 2f;
		mLoaderImage.y = (height - mLoaderImage.height) / 2f;
		mLoaderImage.visible = false;
		mStage.addActor(mLoaderImage);

		if (mIsPreview)
		{
			mMenu.resize(width, height, mStage);
		}

		mDecalBatch.setGroupStrategy(new CameraGroupStrategy(mSceneCamera));

		// Restarts full-rate frames so the new size is drawn without waiting.
		resumeGL();
	}

	@Override
	public void offsetChange(final float xOffset, final float yOffset,
			final float xOffsetStep, final float yOffsetStep,
			final int xPixelOffset, final int yPixelOffset)
	{
		// Maps xOffset 0..1 onto the point indices; with 101 points, an xOffset of 0.5 gives
		// round(100 * 0.5) = 50.
		mPointPos = Math.round((mTrajectoryPoints.size() - 1) * xOffset);

		resumeGL();

		if (!animController.autoRotate)
		{
			setCameraPosition(mPointPos);
		}
	}

	@Override
	public void setIsPreview(final boolean isPreview)
	{
		mIsPreview = isPreview;

		// Preview always auto-rotates; otherwise the preference decides.
		if (mPrefs.isAutoRotate() || mIsPreview)
		{
			enableAutoRotate();
		} else
		{
			disableAutoRotate();
		}
	}

	private void enableAutoRotate()
	{
		animController.setAutoRotate(true);
	}

	private void disableAutoRotate()
	{
		// Passing mIsPreview keeps the preview rotating; outside preview the camera snaps back to
		// the offset index.
		animController.setAutoRotate(mIsPreview);
		setCameraPosition(mPointPos);
	}

	private void setCameraPosition(final int position)
	{
		// An out-of-range index, or a call before resize() creates the camera, is ignored.
		if (position >= 0 && position < mTrajectoryPoints.size()
				&& mSceneCamera != null)
		{
			mSceneCamera.position.set(mTrajectoryPoints.get(position));
		}
	}

	private void initTrajectory()
	{
		spline = new CatmullRomSpline();

		spline.add(new Vector3(-64.30579f, -85.47101f, 69.599594f));
		spline.add(new Vector3(-64.2443f, -85.47101f, 69.66109f));
		spline.add(new Vector3(-51.0584f, -84.75522f, 81.31309f));
		spline.add(new Vector3(-36.3837f, -83.014915f, 90.48379f));
		spline.add(new Vector3(-20.5598f, -80.40932f, 97.09199f));
		spline.add(new Vector3(-3.9263f, -77.098015f, 101.056984f));
		spline.add(new Vector3(13.1771f, -73.24032f, 102.29768f));
		spline.add(new Vector3(30.4108f, -68.99571f, 100.73309f));
		spline.add(new Vector3(47.4351f, -64.52361f, 96.282295f));
		spline.add(new Vector3(63.4898f, -60.069317f, 89.07939f));
		spline.add(new Vector3(77.8986f, -55.77941f, 79.49639f));
		spline.add(new Vector3(90.4476f, -51.66431f, 67.80919f));
		spline.add(new Vector3(100.9228f, -47.734707f, 54.29389f));
		spline.add(new Vector3(109.1104f, -44.00121f, 39.22639f));
		spline.add(new Vector3(114.7964f, -40.474503f, 22.882694f));
		spline.add(new Vector3(117.767f, -37.1653f, 5.538794f));
		spline.add(new Vector3(117.8307f, -34.174797f, -12.057606f));
		spline.add(new Vector3(115.0471f, -31.592596f, -29.136806f));
		spline.add(new Vector3(109.5794f, -29.411692f, -45.390102f));
		spline.add(new Vector3(101.5908f, -27.62529f, -60.508804f));
		spline.add(new Vector3(91.2443f, -26.226389f, -74.184204f));
		spline.add(new Vector3(78.7032f, -25.207886f, -86.107605f));
		spline.add(new Vector3(64.1305f, -24.562984f, -95.97021f));
		spline.add(new Vector3(62.882015f, -24.562984f, -96.77805f));

		mTrajectoryPoints = spline.getPath(INTERVAL);

		mPointPos = 0;

		// The controller's range 0..size-1 matches the indices setCameraPosition() accepts.
		animController = new AnimationController(0, mTrajectoryPoints.size() - 1);
	}

	private void initBillboards()
	{
		// One batch serves every rebuild, so it keeps the group strategy that resize() gave it.
		if (mDecalBatch == null)
		{
			mDecalBatch = new DecalBatch();
		}
		final Texture texture = glObjects
				.getTexture(GLTextures.TXT_SNOW);
		TextureRegion textureRegion;
		Decal decal;

		// Cleared so rebuilding after a snow texture change does not duplicate decals.
		mDecals.clear();

		// Region corners are texture coordinates (u, v, u2, v2) of the snow texture.
		textureRegion = new TextureRegion(texture, 0.0061f, 0.4179f, 0.1313f, 0.6683f);
		decal = Decal.newDecal(59, 59, textureRegion, true);
		decal.setPosition(-29, 3, -40);
		mDecals.add(decal);

		textureRegion = new TextureRegion(texture, 0.0054f, 0.6779f, 0.1616f, 0.9903f);
		decal = Decal.newDecal(76, 76, textureRegion, true);
		decal.setPosition(-43, 1, -81);
		mDecals.add(decal);

		textureRegion = new TextureRegion(texture, 0.1489f, 0.0097f, 0.3796f, 0.2961f);
		decal = Decal.newDecal(765, 393, textureRegion, true);
		decal.setPosition(-461, -250, 370);
		decal.rotateY(90);
		mDecals.add(decal);

		textureRegion = new TextureRegion(texture, 0.0054f, 0.6779f, 0.1616f, 0.9903f);
		decal = Decal.newDecal(46, 46, textureRegion, true);
		decal.setPosition(-6, -46, -36);
		mDecals.add(decal);

		textureRegion = new TextureRegion(texture, 0.0061f, 0.4179f, 0.1313f, 0.6683f);
		decal = Decal.newDecal(137, 137, textureRegion, true);
		decal.setPosition(-91, 38, -138);
		mDecals.add(decal);

		textureRegion = new TextureRegion(texture, 0.0061f, 0.4179f, 0.1313f, 0.6683f);
		decal = Decal.newDecal(61, 61, textureRegion, true);
		decal.setPosition(11, -40, -40);
		mDecals.add(decal);

		// Face
		textureRegion = new TextureRegion(texture, 0.7753f, 0.0083f, 0.8449f, 0.1475f);
		// Held apart from mDecals so render() can flush it after the figure.
		faceDecal = Decal.newDecal(29, 29, textureRegion, true);
		faceDecal.setPosition(3, -17, 36);

		textureRegion = new TextureRegion(texture, 0.0036f, 0.0097f, 0.1454f, 0.2958f);
		decal = Decal.newDecal(76, 76, textureRegion, true);
		decal.setPosition(7, -48, 5);
		mDecals.add(decal);

		// Same area as the third decal with u and u2 swapped, so it is drawn mirrored.
		textureRegion = new TextureRegion(texture, 0.3796f, 0.0097f, 0.1489f, 0.2961f);
		decal = Decal.newDecal(929, 478, textureRegion, true);
		decal.setPosition(93, -167, 673);
		decal.rotateY(90);
		mDecals.add(decal);
	}

	private void doUpdateTextures()
	{
		// Asked before update() applies the changes; if the snow texture is among them, the
		// billboards are rebuilt from the new texture.
		final boolean isNeedReinitBillboards = glObjects
				.isNeedToTextureUpdated(GLTextures.TXT_SNOW);

		glObjects.update();

		if (isNeedReinitBillboards)
		{
			initBillboards();
		}
	}

	@Override
	public void updateFigure()
	{
		if (glObjects.isLoaded())
		{
			// The glObjects call sits left of ||, so it always runs, and an update already pending
			// stays pending.
			mIsNeedToUpdateScreen = glObjects
					.setTextureUpdated(mPrefs.getFigureTexturePathMap())
					|| mIsNeedToUpdateScreen;
			mIsNeedToUpdateScreen = glObjects
					.setObjectUpdated(mPrefs.getFigureObjectPathMap())
					|| mIsNeedToUpdateScreen;

			if (mIsNeedToUpdateScreen)
			{
				// Restarts the frame countdown so the update waits a full UPDATE_TIMEOUT again.
				updateGLTimeout = UPDATE_TIMEOUT;
			}
		}
	}

	@Override
	public void updateTexture(final int textureType, final String filePath)
	{
		if (glObjects.isLoaded())
		{
			mIsNeedToUpdateScreen = glObjects.setTextureUpdated(textureType,
					filePath)
					|| mIsNeedToUpdateScreen;

			if (mIsNeedToUpdateScreen)
			{
				updateGLTimeout = UPDATE_TIMEOUT;
			}
		}
	}

	@Override
	public void updateCameraMode(boolean isAutoRotate)
	{
		// Ignored in preview, which always auto-rotates.
		if (!mIsPreview)
		{
			if (isAutoRotate)
			{
				enableAutoRotate();
			} else
			{
				disableAutoRotate();
			}
		}
	}

	@Override
	public void incrementTexture(int textureType)
	{
		mPrefs.incrementTexture(textureType);
	}

	@Override
	public void incrementFigure()
	{
		mPrefs.incrementFigure();
	}

	public void onClick(final int x, final int y)
	{
		// Menu clicks count only in preview and only while no update is pending.
		if (mIsPreview && !mIsNeedToUpdateScreen)
		{
			mMenu.onClick(mStage, x, y);
		}
	}

	public void resumeGL()
	{
		// Only acts in the state where render() throttles: it resets the counter and wakes a
		// render() waiting on the lock.
		if (!mIsPreview && !animController.autoRotate
				&& !animController.inProgress)
		{
			synchronized (pauseSyncObject)
			{
				pauseGLTimeout = PAUSE_TIMEOUT;
				pauseSyncObject.notifyAll();
			}
		}
	}
}
