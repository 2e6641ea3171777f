/*
 * Lets the user browse headphone styles and colors, preview them as a tinted image, and save the
 * chosen pair to the default shared preferences. Each style/color pair has an access level in
 * Access. Level 1 pairs unlock through a stored "PURCHASED" flag, and level 2 pairs through
 * per-item purchases made with the Play Billing client. onCreate restores the saved choice and
 * owned items, draws the preview and then starts billing. Buy_new_item launches a purchase whose
 * result arrives in onPurchasesUpdated, which records ownership through CustomPurchased.
 */
package com.RalraLio.BUDDY;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class Accessories_Headphones extends AppCompatActivity implements PurchasesUpdatedListener, ConsumeResponseListener
{
	static String TAG = "BILLING";
	/**
	 * Product id of the item being bought; Buy_new_item sets it, and the purchase callbacks
	 * compare results against it.
	 */
	String SKU;

	private BillingClient billingClient;

	ImageView Style_View;
	ImageView Style_View_Base;
	/**
	 * Position currently shown while browsing, as a style row and a color index within that row.
	 */
	int Style_Count = 0;
	int Color_Count = 0;
	/**
	 * Position last saved by CommitChanges; updateButton shows the selected image only when
	 * browsing lands back on it.
	 */
	int SetStyle = 0;
	int SetColor = 0;
	TextView Style_Name_View;
	/**
	 * Read from the "PURCHASED" key; when true, every level 1 pair can be equipped.
	 */
	boolean Purchased_Custom;

	ImageView userButton;

	private SharedPreferences sp;
	private SharedPreferences.Editor spe;

	/**
	 * Indexed by style, then color, like Style_Color_Name; only the level 2 positions (Silver and
	 * Gold) carry product ids.
	 */
	private static final String[][] BUYNOW = new String[][]{
			{"", "", "", "", "", "purchase_silver_headphones", "purchase_gold_headphones"},
			{"", "", "", "", "", "purchase_inverse_silver_headphones", "purchase_inverse_gold_headphones", ""}
	};

	/**
	 * Style_id and Style_Name are indexed by style, while Style_Color_Name and Color_id are
	 * indexed by style, then color; row lengths must agree with Access and Purchased_Additional.
	 */
	int[] Style = new int[]{0, 1};
	int[] Style_id = new int[]{R.drawable.headphones_white, R.drawable.headphones_black};
	String[] Style_Name = new String[]{"Overear standard", "Overear inverse"};
	String[][] Style_Color_Name = new String[][]{{"Red", "Green", "Blue", "Pink", "White", "Silver", "Gold"},
			{"Red", "Green", "Blue", "Pink", "White", "Silver", "Gold", "Black"}};

	int[][] Color_id = new int[][]{{Color.RED, Color.GREEN, Color.BLUE, Color.rgb(255, 148, 0), Color.WHITE, Color.LTGRAY, Color.YELLOW},
			{Color.RED, Color.GREEN, Color.BLUE, Color.rgb(255, 148, 0), Color.WHITE, Color.LTGRAY, Color.YELLOW, Color.BLACK}};

	/**
	 * updateButton and onButtonPress treat 0 and 1 explicitly, and any other value as level 2.
	 */
	int[][] Access = new int[][]{
			{1, 1, 1, 1, 1, 2, 2},
			{1, 1, 1, 1, 1, 2, 2, 1}
	};
	// Access Level:
	// 0 - Not required(free for all).
	// 1 - Required custom purchase.
	// 2 - Required one time purchase per design

	boolean[][] Purchased_Additional = new boolean[][]{
			{false, false, false, false, false, false, false},
			{false, false, false, false, false, false, false, false}};

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Set by CommitChanges and cleared when the reset dialog is accepted; it decides what the back
	 * key does.
	 */
	boolean UPDATED = false;

	/**
	 * Non-back keys fall through to the default handling, and back is always consumed. When a
	 * change is pending and overlay permission is granted, a dialog appears: yes starts
	 * ResetActivity and leaves this screen open, no finishes it. Otherwise the screen finishes at
	 * once.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && UPDATED)
		{
			if (Settings.canDrawOverlays(this))
			{
				new AlertDialog.Builder(this)
						.setTitle(R.string.changes)
						.setMessage(R.string.changesfull)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								Intent intent = new Intent().setClass(Accessories_Headphones.this, ResetActivity.class);
								startActivity(intent);
								dialog.dismiss();
								UPDATED = false;
							}
						})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
								finish();
							}
						}).show();
			}
			else
			{
				finish();
			}
			return true;
		}
		else
		{
			finish();
			return true;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this screen is in front.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.accessories);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// Same keys that CommitChanges writes; the default 0 opens on the first style and its
		// first color.
		Style_Count = sp.getInt("BUDDY:- Music Detail", 0);
		Color_Count = sp.getInt("BUDDY:- Music Color ID", 0);

		// Browsing starts on the saved pair, so the button first shows as selected.
		SetStyle = Style_Count;
		SetColor = Color_Count;

		Purchased_Custom = sp.getBoolean("PURCHASED", false);
		userButton = (ImageView) findViewById(R.id.userButton);
		Style_View = (ImageView) findViewById(R.id.style);
		Style_Name_View = (TextView) findViewById(R.id.style_text);
		Style_View_Base = (ImageView) findViewById(R.id.back_sytle);

		// Must run before updateButton so that stored level 2 purchases affect the first button
		// image.
		loadPurchases();

		updateStyle(Style_Count, Color_Count);
		updateButton(Style_Count, Color_Count);

		// The base tint scales each channel by brightness with integer division: RED 200 and
		// BRIGHTNESS 128 give 200*128/255 = 100. Transparency is applied separately in
		// updateColor.
		int trans = sp.getInt("TRANS", 255);
		int Red = sp.getInt("RED", 255);
		int Green = sp.getInt("GREEN", 255);
		int Blue = sp.getInt("BLUE", 255);
		int BR = sp.getInt("BRIGHTNESS", 255);
		Red = (BR * Red) / 255;
		Green = (BR * Green) / 255;
		Blue = (BR * Blue) / 255;

		updateColor(trans, Color.rgb(Red, Green, Blue));

		// billingClient stays null until this point.
		initBilling();

	}  // onCreate()

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the billing connection; the null check covers an activity destroyed before
		// initBilling ran.
		if (billingClient != null)
		{
			billingClient.endConnection();
			billingClient = null;
		}
	}

	/**
	 * Shows a toast if the item is already owned or no client exists. Otherwise it asks for
	 * details of the item's product id asynchronously and launches the purchase flow with the
	 * first result. Any exception thrown while building the request is caught and ignored.
	 */
	public void Buy_new_item(final int style, final int color)
	{
		if (Purchased_Additional[style][color])
		{
			Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (billingClient == null)
			{
				Toast.makeText(this, "Sorry, In App Billing is not compatible with this device.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				try
				{
					// Kept in the field because onPurchasesUpdated only receives the purchase, not
					// the position it was bought for.
					SKU = BUYNOW[style][color];

					String skuProduct = SKU;
					List<String> skuList = new ArrayList<String>();
					skuList.add(skuProduct);

					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					billingClient.querySkuDetailsAsync(params.build(),
							new SkuDetailsResponseListener()
							{
								@Override
								public void onSkuDetailsResponse(BillingResult sBillingResult,
																 List<SkuDetails> skuDetailsList)
								{
									BillingFlowParams flowParams = BillingFlowParams.newBuilder()
											.setSkuDetails(skuDetailsList.get(0))
											.build();
									billingClient.launchBillingFlow(Accessories_Headphones.this, flowParams);
								}
							});
				}
				catch (Throwable e)
				{
				}
			}
		}
	}

	/**
	 * Registers this activity as the purchases listener and allows pending purchases. Once setup
	 * finishes it queries details for the current SKU and ignores the reply; disconnection is not
	 * handled.
	 */
	public void initBilling()
	{
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				String skuProduct = SKU;
				List<String> skuList = new ArrayList<String>();
				skuList.add(skuProduct);
				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
				params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
				billingClient.querySkuDetailsAsync(params.build(),
						new SkuDetailsResponseListener()
						{
							@Override
							public void onSkuDetailsResponse(BillingResult sBillingResult,
															 List<SkuDetails> skuDetailsList)
							{
							}
						});
			}

			@Override
			public void onBillingServiceDisconnected()
			{
			}
		});
	}

	/**
	 * Runs on the UI thread. Any result other than OK or ITEM_ALREADY_OWNED shows a failure toast.
	 * ITEM_ALREADY_OWNED records SKU immediately. OK records it only after the first purchase
	 * matches SKU, is in the PURCHASED state and has been acknowledged; the acknowledgement's own
	 * result code is not checked. A purchase still pending is not recorded here.
	 */
	@Override
	public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK && billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
				{
					Toast.makeText(Accessories_Headphones.this, "Purchase has failed", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
					{
						Toast.makeText(Accessories_Headphones.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
						CustomPurchased(SKU);
					}
					else if (purchases.get(0).getSkus().get(0).equals(SKU)
							&& purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED)
					{
						AcknowledgePurchaseParams acknowledgePurchaseParams =
								AcknowledgePurchaseParams.newBuilder()
										.setPurchaseToken(purchases.get(0).getPurchaseToken())
										.build();

						billingClient.acknowledgePurchase(acknowledgePurchaseParams,
								new AcknowledgePurchaseResponseListener()
								{
									@Override
									public void onAcknowledgePurchaseResponse(BillingResult billingResult)
									{
										runOnUiThread(new Runnable()
										{
											public void run()
											{
												Toast.makeText(Accessories_Headphones.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
												CustomPurchased(SKU);
											}
										});
									}
								});
					}
				}
			}
		});
	}

	/**
	 * Finds the BUYNOW position holding the id, marks it owned and commits it under the key
	 * loadPurchases reads; Silver in style 0 is stored as "Headphones0_5". Then it refreshes the
	 * button for that position.
	 */
	public void CustomPurchased(String sku)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor appState = prefs.edit();
		//Lets loop through and find sku:
		for (int i = 0; i < BUYNOW.length; i++)
		{
			for (int j = 0; j < BUYNOW[i].length; j++)
			{
				if (sku == BUYNOW[i][j])
				{
					Purchased_Additional[i][j] = true;
					appState.putBoolean("Headphones" + (i) + "_" + (j), Purchased_Additional[i][j]);
					appState.commit();
					updateButton(i, j);
				}
			}
		}
	}

	/**
	 * Only level 2 entries are loaded; every other entry keeps its initial false.
	 */
	private void loadPurchases()
	{
		for (int i = 0; i < Style_Name.length; i++)
		{
			for (int j = 0; j < Style_Color_Name[i].length; j++)
			{
				if (Access[i][j] == 2)
				{
					Purchased_Additional[i][j] = sp.getBoolean("Headphones" + (i) + "_" + (j), false);
				}
			}
		}
	}

	/**
	 * Steps back one color, wrapping to the last color of the previous style, and from the first
	 * style to the last: style 0, color 0 becomes style 1, color 7.
	 */
	public void Left(View view)
	{
		if (--Color_Count < 0)
		{
			if (--Style_Count < 0)
			{
				Style_Count = Style.length - 1;
			}
			Color_Count = (Style_Color_Name[Style_Count]).length - 1;
		}
		updateStyle(Style_Count, Color_Count);
		updateButton(Style_Count, Color_Count);
	}

	/**
	 * Steps forward one color, wrapping to color 0 of the next style, and past the last style to
	 * the first: style 1, color 7 becomes style 0, color 0.
	 */
	public void Right(View view)
	{
		if (++Color_Count > (Style_Color_Name[Style_Count]).length - 1)
		{
			if (++Style_Count > Style_Name.length - 1)
			{
				Style_Count = 0;
			}
			Color_Count = 0;
		}
		updateStyle(Style_Count, Color_Count);
		updateButton(Style_Count, Color_Count);
	}

	/**
	 * The saved pair shows as selected first. Otherwise the access level decides between equip and
	 * a purchase prompt: get-it for level 1, buy-now for level 2.
	 */
	private void updateButton(int i, int j)
	{
		if (SetStyle == i && SetColor == j)
		{
			userButton.setImageResource(R.drawable.selected_button);
		}
		else
		{
			if (Access[i][j] == 0)
			{
				userButton.setImageResource(R.drawable.equip_button);
			}
			else if (Access[i][j] == 1)
			{
				if (Purchased_Custom)
				{
					userButton.setImageResource(R.drawable.equip_button);
				}
				else
				{
					userButton.setImageResource(R.drawable.get_it_button);
				}
			}
			else
			{
				if (Purchased_Additional[i][j])
				{
					userButton.setImageResource(R.drawable.equip_button);
				}
				else
				{
					userButton.setImageResource(R.drawable.buynow_button);
				}
			}
		}
	}

	/**
	 * Here j is the style and i is the color, so the label reads like "Silver Overear standard".
	 * The filter multiplies the drawable's channels by the chosen color.
	 */
	private void updateStyle(int j, int i)
	{
		Style_Name_View.setText(Style_Color_Name[j][i] + " " + Style_Name[j]);
		Style_View.setImageResource(Style_id[j]);
		LightingColorFilter lightingColorFilter = new LightingColorFilter(Color_id[j][i], 1);
		Style_View.setColorFilter(lightingColorFilter);
	}

	/**
	 * Maps the 0–255 transparency to the view alpha, so 128 gives about 0.5.
	 */
	private void updateColor(float trans, int color)
	{

		LightingColorFilter lightingColorFilter = new LightingColorFilter(color, 1);

		Style_View_Base.setAlpha(trans / 255.0f);
		Style_View_Base.setColorFilter(lightingColorFilter);
	}

	/**
	 * Stores the style index, the color value and the color index, committing after each put. It
	 * then flags UPDATED so that leaving the screen offers a reset.
	 */
	private void CommitChanges(int j, int i)
	{
		SetStyle = Style_Count;
		SetColor = Color_Count;
		spe.putInt("BUDDY:- Music Detail", j);
		spe.commit();
		spe.putInt("BUDDY:- Music Color", Color_id[j][i]);
		spe.commit();
		spe.putInt("BUDDY:- Music Color ID", i);
		spe.commit();
		UPDATED = true;
	}


	/**
	 * Does nothing for the already-saved pair apart from a toast. Level 0 saves directly. Level 1
	 * saves if the custom flag is set, otherwise it opens custom and closes this screen. Level 2
	 * saves if owned, otherwise it starts a purchase. The button is refreshed at the end in every
	 * case.
	 */
	public void onButtonPress(View view)
	{

		if (SetStyle == Style_Count && SetColor == Color_Count)
		{
			Toast.makeText(this, R.string.already_in_use, Toast.LENGTH_SHORT).show();
		}
		else
		{
			int j = Style_Count;
			int i = Color_Count;
			if (Access[j][i] == 0)
			{
				CommitChanges(j, i);
			}
			else if (Access[j][i] == 1)
			{
				if (Purchased_Custom)
				{
					CommitChanges(j, i);
				}
				else
				{
					Intent intent = new Intent().setClass(this, custom.class);
					startActivity(intent);
					finish();
				}
			}
			else
			{
				if (Purchased_Additional[j][i])
				{
					CommitChanges(j, i);
				}
				else
				{
					Buy_new_item(j, i);
				}
			}
		}
		updateButton(Style_Count, Color_Count);
	}

	/**
	 * Required by ConsumeResponseListener; it takes no action.
	 */
	@Override
	public void onConsumeResponse(BillingResult billingResult, String s)
	{

	}
}
