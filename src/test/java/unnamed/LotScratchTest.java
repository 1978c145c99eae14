package unnamed;

import static org.junit.Assert.*;
import android.app.Application;
import com.priravan.market.net.protocol.tms.UserWealthProtocol;
import com.priravan.market.model.GiftInfo;
import java.util.*;
import marketserver.MarketServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LotScratchTest {
	Application app = RuntimeEnvironment.getApplication();
	@Test public void all() {
		MarketServer.start();
		assertEquals(200, new LoginRequest(app).setParams("wb_xiaogang", "weibo").execute());
		List<PrizeInfo> prizes = new ArrayList<>();
		PageConfig rule = new PageConfig(); List<WinnerRecord> w = new ArrayList<>(); DrawState ds = new DrawState(); PointBalance pb = new PointBalance();
		PrizeListProtocol p1 = new PrizeListProtocol(app); p1.setParams(1,1,20); p1.setOutput(prizes, true);
		ActivityRuleProtocol p2 = new ActivityRuleProtocol(app); p2.setOutput(rule);
		WinnerListProtocol p3 = new WinnerListProtocol(app); p3.setOutput(w, true);
		DrawStateProtocol p4 = new DrawStateProtocol(app); p4.setOutput(ds);
		UserWealthProtocol p5 = new UserWealthProtocol(app); p5.setOutput(pb);
		assertEquals(200, new ProtocolRequest(app).combine(p1,p2,p3,p4,p5).execute());
		System.out.println(prizes.size()+" "+rule.getDrawCost()+" "+w.size()+" "+ds.getDrawCount()+" "+pb.getBalance());
		PrizeRedeemResult r = new PrizeRedeemResult();
		GetLotteryDataProtocol d = new GetLotteryDataProtocol(app); d.setOutput(r);
		System.out.println(d.execute()+" "+r);
		List<PrizeInfo> red = new ArrayList<>();
		System.out.println(new CombinedRequest(app).setParams(2,0,20).setRequest(new PrizeListProtocol(app).setOutput(red)).execute()+" "+red.size());
		PointDetailBody b = new PointDetailBody(); b.setItems(new ArrayList<>());
		System.out.println(new PointDetailRequest(app).setParams(1,20).setOutput(b).execute()+" "+b.getItems().size());
		List<SubscribeInfo> s = new ArrayList<>();
		System.out.println(new SubscribeListRequest(app).setParams(0,20).setOutput(s).execute()+" "+s.size());
		List<com.priravan.market.model.AppInfo> a = new ArrayList<>();
		System.out.println(new WellChoosenRequest(app).setParams(0,20).setOutput(a).execute()+" "+a.size());
		List<GiftInfo> g = new ArrayList<>();
		System.out.println(new GiftRequest(app).setParams(0,20).setOutput(g).execute()+" "+g.size());
	}
}
