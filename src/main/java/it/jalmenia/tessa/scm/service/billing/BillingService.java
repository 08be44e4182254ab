/*
 * Talks to the billing web service through the shared rest client and keeps the device's
 * installation record in the cache manager. init points the client at the billing service URL once
 * injection has finished. checkCurrentDate and registerInstallation each set basic auth, make one
 * call and bracket it with start and end. registerInstallation reads the cached installation
 * through getInstallationInfo, sends its id along with app and device details, and stores the
 * returned installation under the same key, so later reads and the next registration reuse it. A
 * ResourceAccessException becomes CONNECTION_PROBLEM and any other failure becomes GENERIC_ERROR.
 */
package it.jalmenia.tessa.scm.service.billing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.api.IBillingService;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.subscription.dto.ResponseDTO;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;
import it.jalmenia.tessa.subscription.dto.mobile.RequestInstallation;
import it.jalmenia.tessa.subscription.dto.mobile.ResponseInstallation;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.springframework.web.client.ResourceAccessException;

@EBean(scope = EBean.Scope.Singleton)
public class BillingService extends AService implements IBillingService {
	/**
	 * The cache manager's constructor reloads this exact key from preferences at startup, so the
	 * installation survives an app restart.
	 */
	public static final String CACHE_KEY_INSTALLATION = "installation_info";
	
 
    /**
     * Runs after the fields are wired. restClient and context must already be set, and the
     * generated subclass assigns both before calling it.
     */
    @Override
	@AfterInject
	public void init() {
		restClient.setRootUrl(context.getString(R.string.iab_service_url));
	}

    @Override
	public boolean checkCurrentDate() throws ServiceException {
		try {
			start();
			
			restClient.setHttpBasicAuth("<username>", "<password>");
			// Sends the device clock as epoch milliseconds and returns the server's boolean as is.
			// A response with null data fails on unboxing inside the try and comes out as
			// GENERIC_ERROR.
			ResponseDTO<Boolean> checkAppDate = restClient.checkAppDate(Calendar.getInstance().getTimeInMillis());
			
			end("check current date");
			return checkAppDate.getData();
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}

	@Override
	public Installation getInstallationInfo() {
		// retrieve gives null for a missing or expired entry. An empty list is treated the same
		// way, and otherwise only the first installation is used.
		List<Installation> cacheResult = (List<Installation>) cacheManager.retrieve(CACHE_KEY_INSTALLATION);
		return (cacheResult != null && !cacheResult.isEmpty()) ? cacheResult.get(0) : null;
	}

	@Override
	public Installation registerInstallation(User user, String subscriptionToken, String productId, Boolean acceptPrivacyTransaction) throws ServiceException {
		// start is called outside the try, so anything it throws is not wrapped in a
		// ServiceException.
		start();
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			Installation installationInfo = getInstallationInfo();
			// On the first registration nothing is cached, so the id is sent as null.
			String installationId = (installationInfo != null) ? installationInfo.getInstallationId() : null;
			
			RequestInstallation requestInstallation = new RequestInstallation();
			requestInstallation.setInstallationId(installationId);
			requestInstallation.setAppBuild(String.valueOf (pInfo.versionCode));
			requestInstallation.setAppBundleId(context.getPackageName());
			requestInstallation.setAppLocale(context.getResources().getConfiguration().locale.toString());
			requestInstallation.setAppTimezone(Calendar.getInstance().getTimeZone().getDisplayName());
			requestInstallation.setAppVersion(pInfo.versionName);
			requestInstallation.setDeviceManufacturer(Build.MANUFACTURER);
			requestInstallation.setDeviceModel(Build.MODEL);
			requestInstallation.setDeviceOs("android");
			requestInstallation.setDeviceOsVersion(String.valueOf (Build.VERSION.SDK_INT));
			requestInstallation.setDeviceToken(null);
			// A device reporting PHONE_TYPE_NONE, such as a Wi-Fi-only device, is labelled Tablet.
			// A GSM or CDMA phone is labelled Smartphone.
			requestInstallation.setDeviceType(manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? "Tablet" : "Smartphone");
			requestInstallation.setUserEmail(user != null ? user.getEmail() : null);
			requestInstallation.setSubscriptionId(subscriptionToken);
			requestInstallation.setProductId(productId);
			requestInstallation.setAcceptPrivacyTransaction(acceptPrivacyTransaction);
			
			Log.d(getTag(), "registering " + requestInstallation);
			
			restClient.setHttpBasicAuth("<username>", "<password>");
			ResponseInstallation responseInstallation = restClient.registerInstallation(requestInstallation);
			Installation registerInstallation = responseInstallation.getData().getInstallation();
			// The single-object put stores this with expiry -1, meaning it never expires.
			// getInstallationInfo keeps returning it until it is replaced or removed.
			cacheManager.put(CACHE_KEY_INSTALLATION, registerInstallation);
			
			end("registerInstallation");
			return registerInstallation;
		} catch (ResourceAccessException e) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);
		} catch (Exception e) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
		}
	}
	@Override
	protected String getTag() {
		return "BillingService";
	}
}
