/*
 * Posts notifications for the app. showGenericNotification asks buildNotification for a
 * notification, attaches the tap intent and the auto-cancel flag, and posts it through
 * NotificationManagerCompat under the caller's id. buildNotification picks one of three builder
 * paths by API level: O and above, M and above, or older. Each path uses the given drawable,
 * converted to a bitmap, or the app icon as the large icon. From M up the small icon is a
 * grayscale copy of the app icon, and from O up the notification is tied to the channel that
 * NoticationUtil sets up under channelId.
 */
package se.pridatro.market.v2.gui.util;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;

import javax.inject.Inject;

import jp.wasabeef.picasso.transformations.GrayscaleTransformation;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.util.ImageUtil;

public class Notification {

	private Context context;
	/**
	 * Only read on O and above, where it names the channel passed to
	 * NoticationUtil.setupDefaultChannel.
	 */
	private String channelId = "default";

	@Inject
	public Notification(Context context) {
		this.context = context;
	}

	public void showGenericNotification(PendingIntent intent, String title,
									 String message, Drawable icon, int id) {
		NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);

		android.app.Notification notification = buildNotification(title, message, icon);
		notification.contentIntent = intent;
		// Plain assignment replaces any flags the builder set, leaving only auto-cancel, so
		// tapping the notification dismisses it.
		notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;

		// Posting again with an id that is already showing replaces that notification instead of
		// adding a second one.
		managerCompat.notify(id, notification);
	}

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is painted onto a new
	 * ARGB_8888 bitmap of its intrinsic size, where a size of zero or below falls back to 1, so a
	 * drawable reporting -1 by -1 becomes a 1x1 bitmap.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int minimalWidth = 1;
		int minimalHeight = 1;

		int width = drawable.getIntrinsicWidth() <= 0 ? minimalWidth : drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : minimalHeight;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// Bounds must cover the whole canvas, or the drawable would paint into an empty rectangle
		// and the bitmap would stay blank.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private android.app.Notification buildNotification(String title, String message, Drawable drawable) {

		Bitmap imageBitmap;
		// With no drawable given, the app icon is decoded from resources and used as the large
		// icon.
		if (drawable == null) {
			imageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_application);
		} else {
			imageBitmap = drawableToBitmap(drawable);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Bitmap iconSrc = ImageUtil.drawableToBitmap(context.getResources()
					.getDrawable(R.drawable.icon_application, context.getTheme()));
			Bitmap iconMutableSrc = iconSrc.copy(iconSrc.getConfig(), true);
			iconMutableSrc = new GrayscaleTransformation().transform(iconMutableSrc);

			NotificationChannel channelDefault = NoticationUtil.setupDefaultChannel(context, channelId);
			android.app.Notification.Builder builder = new android.app.Notification.Builder(context, channelDefault.getId());
			// The collapsed text is only the part before the first "<br>", so "Order sent<br>Track
			// it" shows "Order sent", while the expanded BigTextStyle renders the whole message as
			// HTML. A null message fails at split.
			return builder.setContentTitle(title)
					.setContentText(message.split("<br>")[0])
					.setSmallIcon(Icon.createWithBitmap(iconMutableSrc))
					.setLargeIcon(imageBitmap)
					.setStyle(new android.app.Notification.BigTextStyle().bigText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)))
					.build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Same as the O path, but with no channel and with the flag-less Html.fromHtml.
			Bitmap iconSrc = ImageUtil.drawableToBitmap(context.getResources()
					.getDrawable(R.drawable.icon_application, context.getTheme()));
			Bitmap iconMutableSrc = iconSrc.copy(iconSrc.getConfig(), true);
			iconMutableSrc = new GrayscaleTransformation().transform(iconMutableSrc);
			return new android.app.Notification.Builder(context)
					.setContentTitle(title)
					.setContentText(message.split("<br>")[0])
					.setSmallIcon(Icon.createWithBitmap(iconMutableSrc))
					.setLargeIcon(imageBitmap)
					.setStyle(new android.app.Notification.BigTextStyle().bigText(Html.fromHtml(message)))
					.build();
		} else {
			// Below M the small icon is the resource itself with no grayscale, since
			// Icon.createWithBitmap needs API 23.
			return new NotificationCompat.Builder(context)
					.setContentTitle(title)
					.setContentText(message.split("<br>")[0])
					.setSmallIcon(R.drawable.icon_application)
					.setLargeIcon(imageBitmap)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
					.build();
		}
	}

}
