package cn.callezo.uxiang;
import org.junit.Test;
public class JobsCDbgTest extends AppTest {
	@Test public void https() throws Exception {
		for (String u : new String[]{"https://api.shopguide.example/1/content/shop/301","https://api.travelapp.example/1/sys/provision?key=countries"}) {
		try {
			javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL(u).openConnection();
			System.out.println("CODE " + c.getResponseCode());
		} catch (Throwable t) { t.printStackTrace(System.out); }
		}
		System.out.println("PROV " + java.util.Arrays.toString(java.security.Security.getProviders()));
		System.out.println("CTX " + javax.net.ssl.SSLContext.getDefault().getProvider());
	}
}
