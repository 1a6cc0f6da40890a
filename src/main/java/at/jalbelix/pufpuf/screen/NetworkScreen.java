/*
 * Builds a screen that lists levels shared on a remote server, nine per page, ordered by score, by
 * date, as the player's own published levels, or by a text search. The sort buttons, paging arrows
 * and the initial list setup all call sort, which posts a form request. Its response is parsed on
 * the render thread, where the list is replaced and pageNr and the arrow buttons are updated.
 * elapsedTime (advanced in render) and nextRequestTime (set after every request sent) together
 * drop requests that come less than REQUEST_INTERVAL apart unless forced. deleteLevel and
 * rateLevel send their own requests and then run a forced sort to refresh the page. show must run
 * first, because it creates the stage and every widget the other methods touch.
 */
package at.jalbelix.pufpuf.screen;

import at.jalbelix.pufpuf.PufPufGame;
import at.jalbelix.pufpuf.i18n.ChangeableText;
import at.jalbelix.pufpuf.network.EPage;
import at.jalbelix.pufpuf.network.ERateLevel;
import at.jalbelix.pufpuf.network.ERequest;
import at.jalbelix.pufpuf.network.ESortType;
import at.jalbelix.pufpuf.network.NetworkLevel;
import at.jalbelix.pufpuf.network.NetworkUtility;
import at.jalbelix.pufpuf.preferences.PreferenceStore;
import at.jalbelix.pufpuf.screen.editor.LevelData;
import at.jalbelix.pufpuf.utilities.EFontType;
import at.jalbelix.pufpuf.utilities.Utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.StarList;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.HashMap;
import java.util.Map;

public class NetworkScreen implements Screen, IStageProvider {

	/**
	 * Minimum gap in seconds between two requests; for example, a request sent at elapsedTime 5.0
	 * blocks unforced ones until 5.3.
	 */
	private static final float REQUEST_INTERVAL = 0.3f;

	private PufPufGame game;
	private OrthographicCamera camera;
	private FitViewport viewport;
	private Stage stage;
	private TextButton buttonBack, buttonHelp,
	buttonPlay, buttonSortDate,
	buttonSortScore, buttonSortSearch, buttonSortPublished, buttonDelete;
	private ImageButton buttonNext, buttonPrev;

	/**
	 * Holds the current page of levels; its items are replaced by each sort response and its
	 * selection drives the play and delete buttons.
	 */
	private StarList<NetworkLevel> listLevels;

	/**
	 * elapsedTime is the total of the render deltas; nextRequestTime is the elapsedTime before
	 * which unforced sort, delete and rate calls return without sending anything.
	 */
	private float elapsedTime, nextRequestTime;
	/**
	 * Zero-based page index; request offsets are pageNr * 9, and the sort response keeps it at
	 * zero or above.
	 */
	private int pageNr = 0;
	/**
	 * The active listing mode; the paging arrows and the refreshes after a delete or a rating
	 * reuse it, so it must match what the list shows.
	 */
	private ESortType sortType;
	/**
	 * Kept so paging in search mode resends the same text and the input box opens prefilled with
	 * it.
	 */
	private String lastSearchString = "";

	public NetworkScreen(PufPufGame game) {

		this.game = game;
	}

	@Override
	public Stage getStage() {

		return null;
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		// The stage works in half of the game's reference size, and the FitViewport scales that to
		// the window with letterboxing.
		viewport = new FitViewport(PufPufGame.WIDTH / 2, PufPufGame.HEIGHT / 2, camera);
		viewport.apply();
		// Centres the camera on the viewport so world origin sits at the lower-left corner; resize
		// repeats this.
		camera.position.set(viewport.getCamera().viewportWidth / 2, viewport.getCamera().viewportHeight / 2, 0);
		stage = new Stage(viewport);

		final Table table = new Table(game.getAssetProvider().getSkin1());
		table.setFillParent(true);
		table.defaults().space(8 / PufPufGame.RESOLUTION_TYPE);

		buttonBack = new TextButton(ChangeableText.getText("NetworkScreen_Back"), game.getAssetProvider().getSkin1(), "default");
		buttonBack.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();
				game.setScreen(new LevelSelectScreen(game));
			}
		});

		buttonHelp = new TextButton(ChangeableText.getText("NetworkScreen_Help"), game.getAssetProvider().getSkin1(), "default");
		buttonHelp.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();
				Utility.startNetworkTutorial(stage);
			}
		});

		buttonPlay = new TextButton(ChangeableText.getText("NetworkScreen_Play"), game.getAssetProvider().getSkin1(), "default");
		buttonPlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();
				// Nothing happens without a selection, because the level data comes from the
				// selected entry.
				if (listLevels.getSelected() != null) {
					LevelData levelData = new LevelData(listLevels.getSelected().getData());
					// The first time a level type is played, its tutorial dialog is shown and the
					// flag is stored, so later plays of that type go straight to the player
					// modification dialog.
					if (!PreferenceStore.isLevelTutorialShown(levelData.getLevelType())) {
						switch (levelData.getLevelType()) {
							case NORMAL:
								Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_NORMAL_TEXT"), levelData, listLevels.getSelected(), 0);
								break;
							case BOSS:
								Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_BOSS_TEXT"), levelData, listLevels.getSelected(), 0);
								break;
							case SURVIVAL:
								Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_SURVIVAL_TEXT"), levelData, listLevels.getSelected(), 0);
								break;
							case MAZE:
								Utility.showLevelTutorialDialogNetwork(stage, ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TITLE"), ChangeableText.getText("LEVEL_TUTORIAL_MAZE_TEXT"), levelData, listLevels.getSelected(),0);
								break;
							default:
								break;
						}
						PreferenceStore.setLevelTutorialShown(levelData.getLevelType(), true);
					}else {
						Utility.showPlayerModificationDialogDialog(stage, levelData, listLevels.getSelected());
					}
				}
			}
		});

		buttonSortDate = new TextButton(ChangeableText.getText("NetworkScreen_SortByNewest"), game.getAssetProvider().getSkin1(), "default");
		buttonSortDate.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();
				// The page is reset before sorting so the request starts at offset 0 and the
				// previous arrow is hidden; the field sortType is set after the call, so paging
				// afterwards stays in this mode.
				resetPageNumber();
				sort(ESortType.Date, EPage.Default, false, ERequest.GET);
				sortType = ESortType.Date;

			}
		});

		buttonSortScore = new TextButton(ChangeableText.getText("NetworkScreen_SortByScore"), game.getAssetProvider().getSkin1(), "default");
		buttonSortScore.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();
				resetPageNumber();
				sort(ESortType.Score, EPage.Default, false, ERequest.GET);
				sortType = ESortType.Score;
			}
		});

		buttonSortPublished = new TextButton(ChangeableText.getText("NetworkScreen_SortByPublished"), game.getAssetProvider().getSkin1(), "default");
		buttonSortPublished.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();
				resetPageNumber();
				sort(ESortType.Published, EPage.Default, false, ERequest.GET);
				sortType = ESortType.Published;
			}
		});
		buttonSortSearch = new TextButton(ChangeableText.getText("NetworkScreen_SortBySearched"), game.getAssetProvider().getSkin1(), "default");
		buttonSortSearch.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();

				// The text input is asynchronous, so the search only runs from input; cancelling
				// leaves the current list and mode unchanged.
				TextInputListener listener = new TextInputListener() {
					@Override
					public void input(String text) {

						game.getAssetProvider().playButtonClickedEffects();
						resetPageNumber();
						// Stored before calling sort, because sort reads this field for the search
						// parameter rather than taking it as an argument.
						lastSearchString = text;
						sort(ESortType.Search, EPage.Default, false, ERequest.GET);
						sortType = ESortType.Search;
					}

					@Override
					public void canceled() {

						game.getAssetProvider().playButtonClickedEffects();
						System.out.println("UserCancelled: Save ");
					}
				};

				Gdx.input.getTextInput(listener, ChangeableText.getText("NETWORK_TEXT_SEARCH"), lastSearchString, "");

			}
		});

		buttonPrev = new ImageButton(new Image(game.getAssetProvider().getTexture("iconPrev")).getDrawable());
		buttonPrev.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// Checking the throttle before the click sound keeps throttled clicks silent; sort
				// checks again itself.
				if (elapsedTime < nextRequestTime)
					return;

				game.getAssetProvider().playButtonClickedEffects();
				sort(sortType, EPage.Previous, false, ERequest.GET);
			}

		});
		// Starts hidden because the first page has no previous page; sort's response shows it once
		// pageNr is above 0.
		buttonPrev.setVisible(false);

		buttonDelete = new TextButton(ChangeableText.getText("NetworkScreen_DeleteLevel"), game.getAssetProvider().getSkin1());

		// Shown only by the list's change listener, in published mode and for a level whose secret
		// is stored locally.
		buttonDelete.setVisible(false);
		buttonDelete.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				game.getAssetProvider().playButtonClickedEffects();
				if (listLevels.getSelected() != null) {

					Dialog dialog = new Dialog("", game.getAssetProvider().getSkin1());
					dialog.setModal(true);

					TextButton bYes = new TextButton(ChangeableText.getText("Message_Yes"), game.getAssetProvider().getSkin1());
					TextButton bNo = new TextButton(ChangeableText.getText("Message_No"), game.getAssetProvider().getSkin1());

					TextButtonStyle bStyle = new TextButtonStyle(bYes.getStyle());
					bStyle.font = game.getAssetProvider().getFont(EFontType.T_1);
					bYes.setStyle(bStyle);
					bNo.setStyle(bStyle);

					// Yes sends the delete for whichever level is selected when it is pressed, not
					// when the dialog opened.
					bYes.addListener(new ClickListener() {

						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

							game.getAssetProvider().playButtonClickedEffects();
							deleteLevel(listLevels.getSelected(), false);
							return true;
						}
					});

					bNo.addListener(new ClickListener() {

						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

							game.getAssetProvider().playButtonClickedEffects();

							return true;
						}
					});

					Label label = new Label(ChangeableText.getText("Message_Confirm_Delete"), game.getAssetProvider().getSkin1());
					label.setWrap(true);
					label.setAlignment(Align.center);
					LabelStyle lStyle = new LabelStyle(label.getStyle());
					lStyle.font = game.getAssetProvider().getFont(EFontType.T_1);

					// The label wraps inside a fixed width so long confirmation texts grow
					// downwards instead of widening the dialog.
					dialog.getContentTable().add(label).width(800 / PufPufGame.RESOLUTION_TYPE);
					label.setStyle(lStyle);
					dialog.getButtonTable().defaults().pad(10 / PufPufGame.RESOLUTION_TYPE);

					dialog.button(bNo);
					dialog.button(bYes);

					dialog.pack();
					dialog.show(stage);

				}

			}
		});

		// The style is copied before the pressed image is set, so the shared default style object
		// stays unchanged.
		ImageButtonStyle prevStyle = new ImageButtonStyle(buttonPrev.getStyle());
		prevStyle.imageDown = new Image(game.getAssetProvider().getTexture("iconPrev_pressed")).getDrawable();
		buttonPrev.setStyle(prevStyle);

		buttonNext = new ImageButton(new Image(game.getAssetProvider().getTexture("iconNext")).getDrawable());
		buttonNext.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				if (elapsedTime < nextRequestTime)
					return;
				game.getAssetProvider().playButtonClickedEffects();
				sort(sortType, EPage.Next, false, ERequest.GET);
			}

		});
		buttonNext.setVisible(false);

		ImageButtonStyle nextStyle = new ImageButtonStyle(buttonNext.getStyle());
		nextStyle.imageDown = new Image(game.getAssetProvider().getTexture("iconNext_pressed")).getDrawable();
		buttonNext.setStyle(nextStyle);

		// One copied style with the smaller font is shared by all text buttons, so changing it
		// later changes every button.
		TextButtonStyle bStyle = new TextButtonStyle(buttonBack.getStyle());
		bStyle.font = game.getAssetProvider().getFont(EFontType.T_1);

		buttonSortDate.setStyle(bStyle);
		buttonSortScore.setStyle(bStyle);
		buttonSortPublished.setStyle(bStyle);
		buttonSortSearch.setStyle(bStyle);
		buttonPlay.setStyle(bStyle);
		buttonDelete.setStyle(bStyle);
		buttonBack.setStyle(bStyle);
		buttonHelp.setStyle(bStyle);

		// Creating the list also sends the first score-ordered request, so the list fills once
		// that response arrives.
		listLevels = createLevelList();
		final ScrollPane scrollPane = new ScrollPane(listLevels);
		scrollPane.setScrollBarPositions(false, true);

		Label labelTitle = new Label(ChangeableText.getText("NetworkScreen_Title"), game.getAssetProvider().getSkin1());

		LabelStyle styleTitle = new LabelStyle(labelTitle.getStyle());
		styleTitle.font = game.getAssetProvider().getFont(EFontType.T_2_5);
		styleTitle.fontColor = Color.ORANGE;
		labelTitle.setStyle(styleTitle);

		table.add(labelTitle).colspan(4).row();
		table.add(buttonSortPublished);
		table.add(buttonSortSearch);
		table.add(buttonSortDate);
		table.add(buttonSortScore).row();
		// The list spans all four columns; the negative bottom pad pulls the arrow row up against
		// it.
		table.add(scrollPane).colspan(4).height(230 / PufPufGame.RESOLUTION_TYPE).width(PufPufGame.WIDTH / 2 - 50 / PufPufGame.RESOLUTION_TYPE).padBottom(-20 / PufPufGame.RESOLUTION_TYPE).row();
		// Empty cells in the outer columns keep the two arrows in the middle columns.
		table.add("");
		table.add(buttonPrev);
		table.add(buttonNext);
		table.add("").row();
		table.add(buttonPlay);
		table.add(buttonDelete);
		table.add(buttonHelp);
		table.add(buttonBack);
		table.padBottom(20 / PufPufGame.RESOLUTION_TYPE);

		table.setFillParent(true);
		stage.addActor(table);
		// Without this the stage gets no touches or clicks, and none of the listeners above would
		// fire.
		Gdx.input.setInputProcessor(stage);

		Utility.requestNewLikesDialog(stage);

		// The network tutorial starts by itself only until the preferences record that it has been
		// shown; the help button starts it at any time.
		if (!PreferenceStore.isNetworkTutorialShown()) {
			Utility.startNetworkTutorial(stage);
		}
	}

	/**
	 * Deletion needs the secret stored for the level's database id; without it no request is sent.
	 * When the server answers, the current mode and page are fetched again with force, so the
	 * throttle set here cannot drop that refresh.
	 */
	protected void deleteLevel(NetworkLevel networkLevel, boolean force) {

		if (!force) {
			if (elapsedTime < nextRequestTime)
				return;
		}

		// A null secret means this device did not publish the level, so it returns before sending
		// any request.
		if(PreferenceStore.getSecret(networkLevel.getDbID()) == null)
			return;

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("type", "4");
		parameters.put("id", String.valueOf(networkLevel.getDbID()));
		parameters.put("secret", PreferenceStore.getSecret(networkLevel.getDbID()));

		Net.HttpRequest httpRequest = new Net.HttpRequest(HttpMethods.POST);

		httpRequest.setUrl(NetworkUtility.getServerUrl("https://levels.example/api/request.php"));
		String content = HttpParametersUtils.convertHttpParameters(parameters);
		httpRequest.setContent(content);

		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {

				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {

						// Passing DELETE makes an empty published result skip the not-published
						// dialog and the switch to date order, so removing the last own level does
						// not change the mode.
						sort(sortType, EPage.Default, true, ERequest.DELETE);
					}
				});

			}

			@Override
			public void failed(Throwable t) {

				System.out.println("Request failed");
				// Network callbacks run off the render thread, so the dialog is built inside
				// postRunnable.
				Gdx.app.postRunnable(() -> Utility.showInfoDialog(stage, ChangeableText.getText("NetworkMessage_No_Server")));

			}

			@Override
			public void cancelled() {

				System.out.print("Request was canelled");
			}
		});

		// Set when the request is sent, not when it finishes, so the throttle counts from the
		// moment of sending.
		nextRequestTime = elapsedTime + REQUEST_INTERVAL;

	}

	/**
	 * Only clears the counter and hides the previous arrow; the next arrow is set by the following
	 * sort response.
	 */
	protected void resetPageNumber() {

		pageNr = 0;
		buttonPrev.setVisible(false);
	}

	@Override
	public void render(float delta) {

		camera.update();

		// This running total is the only clock the request throttle uses; it only advances while
		// the screen renders.
		elapsedTime += delta;

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {

		viewport.update(width, height);
		camera.position.set(viewport.getCamera().viewportWidth / 2, viewport.getCamera().viewportHeight / 2, 0);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

		// The screen releases its stage whenever it is hidden, so it cannot be shown again without
		// show building a new stage.
		dispose();

	}

	@Override
	public void dispose() {

		stage.dispose();

	}

	/**
	 * The field is assigned here before sort runs, because the response writes into listLevels;
	 * the initial mode is Score.
	 */
	private StarList<NetworkLevel> createLevelList() {

		listLevels = new StarList<NetworkLevel>(game.getAssetProvider().getSkin1());
		sort(ESortType.Score, EPage.Default, false, ERequest.GET);
		sortType = ESortType.Score;

		listLevels.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				game.getAssetProvider().playButtonClickedSpecialEffects();

				if (listLevels.getSelection().isEmpty()) {

					buttonDelete.setVisible(false);
				} else {

					// Deleting is offered only in published mode and only for a selected level
					// whose secret is stored locally, the same check deleteLevel makes before
					// sending.
					if (sortType == ESortType.Published) {
						if (PreferenceStore.getSecret(listLevels.getSelection().first().getDbID()) != null)
							buttonDelete.setVisible(true);
						else
							buttonDelete.setVisible(false);
					} else {
						buttonDelete.setVisible(false);
					}

				}

			}
		});

		return listLevels;
	}

	/**
	 * The parameter sortType hides the field of the same name; the request and the response
	 * handler use the parameter, and only the not-published fallback writes the field through
	 * NetworkScreen.this.
	 */
	private void sort(ESortType sortType, EPage page, boolean force, ERequest requstType) {

		if (!force) {
			if (elapsedTime < nextRequestTime)
				return;
		}

		// Calculate page
		int start = 0;
		// Offsets count nine levels per page; for example, at pageNr 2 Default asks from 18, Next
		// from 27 and Previous from 9.
		switch (page) {
			case Default:
				start = pageNr * 9;
				break;
			case Next:
				start = pageNr * 9 + 9;
				break;
			case Previous:
				// On page 0 Previous gives -9, so it returns without sending and without setting
				// the throttle.
				start = pageNr * 9 - 9;
				if (start < 0)
					return;
				break;
			default:
				break;
		}

		if (start < 0)
			start = 0;

		// Make request
		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("start", String.valueOf(start));

		// Published mode sends the stored list of this device's level ids, search mode sends the
		// last search text, and every other mode sends the enum ordinal, so reordering ESortType
		// changes what the server is asked for.
		if (sortType == ESortType.Published) {
			parameters.put("type", "5");
			parameters.put("id", PreferenceStore.getPublishedLevels());
		} else if (sortType == ESortType.Search) {
			parameters.put("type", "6");
			parameters.put("search", lastSearchString);
		} else {
			parameters.put("type", "2");
			parameters.put("sortType", String.valueOf(sortType.ordinal()));
		}

		Net.HttpRequest httpRequest = new Net.HttpRequest(HttpMethods.POST);

		httpRequest.setUrl(NetworkUtility.getServerUrl("https://levels.example/api/request.php"));
		String content = HttpParametersUtils.convertHttpParameters(parameters);
		httpRequest.setContent(content);

		// Each response's text stays with its own callback, so requests in flight at once never
		// parse each other's text. The response handler runs off the render thread, so the result
		// is parsed and applied to the UI only inside postRunnable.
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {

				// The body is read inside the network callback, and only the final string is
				// handed to the render thread.
				final String result = httpResponse.getResultAsString();

				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {

						Array<NetworkLevel> networkLevels = NetworkUtility.getLevelsFromRequestString(result);

						// An empty or unparsed Next page hides the next arrow and keeps the
						// current page. An empty published listing from a normal fetch shows a
						// notice and falls back to date order. Every other empty result falls
						// through and empties the list.
						if (null == networkLevels || networkLevels.size == 0) {
							if (page == EPage.Next) {
								buttonNext.setVisible(false);
								return;
							} else if (sortType == ESortType.Published && !requstType.equals(ERequest.DELETE)) {

								Utility.showInfoDialog(stage, ChangeableText.getText("NetworkScreen_NotPublished_Title"), ChangeableText.getText("NetworkScreen_NotPublished_Text"), Color.ORANGE);

								resetPageNumber();
								sort(ESortType.Date, EPage.Default, false, ERequest.GET);
								NetworkScreen.this.sortType = ESortType.Date;
								return;
							}
						}

						listLevels.getItems().clear();
						// The selection is read before setItems and then matched again by database
						// id; if the id appears twice, the last match is selected.
						NetworkLevel selectedLevel = listLevels.getSelected();
						listLevels.setItems(networkLevels);

						if(selectedLevel != null) {
							for (int i = 0; i < listLevels.getItems().size; i++) {
								if(listLevels.getItems().get(i).getDbID() == selectedLevel.getDbID())
									listLevels.setSelectedIndex(i);
							}
						}

						// Next and Previous move pageNr only when the response has levels. A full
						// page of nine shows the next arrow; for example, from page 1 a Next
						// response of 4 levels gives pageNr 2 with next hidden and previous shown.
						switch (page) {
							case Default:
								if (networkLevels.size >= 9)
									buttonNext.setVisible(true);
								break;
							case Next:
								if (networkLevels.size > 0)
									pageNr++;
								if (networkLevels.size >= 9)
									buttonNext.setVisible(true);
								break;
							case Previous:
								if (networkLevels.size > 0) {
									pageNr--;
									buttonNext.setVisible(true);
								}
								break;
							default:
								break;
						}

						// Fewer than nine levels means this is the last page, whatever the switch
						// above set.
						if (networkLevels.size < 9)
							buttonNext.setVisible(false);

						pageNr = pageNr < 0 ? 0 : pageNr;

						if (pageNr == 0) {
							buttonPrev.setVisible(false);
						} else
							buttonPrev.setVisible(true);

						System.out.println("Page number: " + pageNr);
					}
				});

			}

			@Override
			public void failed(Throwable t) {

				Gdx.app.postRunnable(() -> Utility.showInfoDialog(stage, ChangeableText.getText("NetworkMessage_No_Server")));

				System.out.println("Request failed");
				t.printStackTrace();

			}

			@Override
			public void cancelled() {

				System.out.print("Request was canelled");
			}
		});

		nextRequestTime = elapsedTime + REQUEST_INTERVAL;
	}

	/**
	 * Sends the increment val for the level; rating is not sent and is only stored locally once
	 * the server answers.
	 */
	protected void rateLevel(NetworkLevel networkLevel, ERateLevel rating, int val, boolean force) {

		if (!force) {
			if (elapsedTime < nextRequestTime)
				return;
		}

		// Make request
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("type", "1");
		parameters.put("id", String.valueOf(networkLevel.getDbID()));
		parameters.put("increment", String.valueOf(val));

		Net.HttpRequest httpRequest = new Net.HttpRequest(HttpMethods.POST);

		httpRequest.setUrl(NetworkUtility.getServerUrl("https://levels.example/api/request.php"));
		String content = HttpParametersUtils.convertHttpParameters(parameters);
		httpRequest.setContent(content);

		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {

				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {

						// The forced refresh is asynchronous, so selectListLevel acts on the
						// current items first; the refresh then restores that selection by
						// database id.
						sort(sortType, EPage.Default, true, ERequest.GET);
						selectListLevel(networkLevel);
						PreferenceStore.rateLevel(networkLevel.getDbID(), rating);
					}
				});

			}

			@Override
			public void failed(Throwable t) {

				Gdx.app.postRunnable(() -> Utility.showInfoDialog(stage, ChangeableText.getText("NetworkMessage_No_Server")));

				System.out.println("Request failed");
				t.printStackTrace();

			}

			@Override
			public void cancelled() {

				System.out.print("Request was canelled");
			}
		});

		nextRequestTime = elapsedTime + REQUEST_INTERVAL;
	}

	/**
	 * Selects the first item with the same database id; if none matches, the selection is left as
	 * it was.
	 */
	private void selectListLevel(NetworkLevel networkLevel) {

		for (int i = 0; i < listLevels.getItems().size; i++) {
			if(listLevels.getItems().get(i).getDbID() == networkLevel.getDbID()) {
				listLevels.setSelectedIndex(i);
				break;
			}
		}
	}
}
