/*
 * Builds the app's confirmation prompts, each a two-button ConfirmDialog or a one-button
 * ConfirmDialog2, with the caller's lambdas wired to the buttons, and passes every one to
 * safeShow. Some builders take an explicit Activity or Context. Others look up the current top
 * activity through ApiManager.UserSession and quietly do nothing when there is none. The exam
 * prompt goes further: its confirm button logs an event, opens a web page, and then reloads user
 * info to choose which caller action runs. The many short aliases only forward to these builders,
 * and the safe show and dismiss helpers catch and print any exception.
 */
package com.message.presentation.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.message.presentation.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.routermodule.Router
import com.message.presentation.model.routermodule.proxy.EasyChatProxy
import com.message.presentation.view.dialog.ConfirmDialog
import com.message.presentation.view.dialog.ConfirmDialog2

/**
 * Holds no state of its own, so every helper lives in the companion and is called like a static
 * function.
 */
class DialogUtil
{
	companion object
	{
		//提示开始考试弹窗
		fun showAttendTestDialog(activity: Activity, fromPage: String, content: String, cancelAction: () -> Unit, confirmAction: () -> Unit)
		{
			// The trailing block after the constructor call is passed as ConfirmDialog's last
			// parameter, the slot the other builders fill with confirmAction =. The caller's
			// confirmAction is therefore not tied to the button directly.
			val dialog = ConfirmDialog(activity,
				content,
				"",
				"取消",
				"参加考试",
				cancelAction = cancelAction)
			{
				// Logs a startExam event tagged with fromPage each time the button is pressed,
				// before the web page opens.
				ApiManager.UserSession.getTracker().track("startExam", "from", fromPage)
				Router.navigation(EasyChatProxy::class.java).gotoNormalWebActivity(activity,
					AppConstants.questionsUrl,
					"",
					object : BaseActivity.PermissionCallback
					{
						// The acquired flag is ignored, so the user-info reload below runs whether
						// or not the permission was granted.
						override fun onResult(acquired: Boolean)
						{
							// The result of this reload alone decides whether the caller's
							// confirmAction or cancelAction runs.
							ConfigStore.create().loadUserInfo(ApiManager.UserSession.getUserId()) { isSucc, bean ->
								if (isSucc)
								{
									// Copies the fetched values into the cached user bean. A null
									// bean writes honorCount 0 and honor null. If there is no
									// cached bean, the ?. skips both writes, but the decision
									// below still reads the fetched bean.
									ApiManager.UserSession.getUserStore().getUserBean()?.honorCount = bean?.honorCount ?: 0
									ApiManager.UserSession.getUserStore().getUserBean()?.honor = bean?.honor
									// For example, honorCount 3 runs confirmAction, while 0 or a
									// null bean runs cancelAction. Because the dialog's cancel
									// button also gets cancelAction, callers can receive it from
									// either path.
									if ((bean?.honorCount ?: 0) > 0)
									{
										confirmAction()
									} else
									{
										cancelAction()
									}
								} else
								{
									// A failed load is treated the same as having no honor and
									// runs cancelAction.
									cancelAction()
								}
							}
						}
					})
			}
			safeShow(dialog)
		}

		//提示退出登录
		fun showExitAppDialog(activity: Activity, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(activity,
				"你确定要退出登录吗？",
				"再次登录可能会丢失数据",
				"再想想",
				"确定退出",
				cancelAction = {},
				confirmAction = { confirmAction() })
			safeShow(dialog)
		}

		//提示重建角色
		fun showReTryProfileInfoDialog(activity: Activity, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(activity,
				"你确定要重建角色吗？",
				"当前角色数据会被清空",
				"再想想",
				"确定",
				cancelAction = {},
				confirmAction = { confirmAction() })
			safeShow(dialog)
		}

		//提示放弃编辑街区公告
		fun showQuitStreetAnnounceEditDialog(context: Context, confirmAction: () -> Unit)
		{
			// Takes a plain Context rather than an Activity, so callers that hold only a Context
			// can use it.
			val dialog = ConfirmDialog(context,
				"你要放弃对街区公告的修改吗？",
				"",
				"继续编辑",
				"放弃",
				cancelAction = {},
				confirmAction = confirmAction)
			safeShow(dialog)
		}

		//提示放弃当前发布
		fun showPublishMomentEditDialog(context: Context, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(context,
				"你要放弃当前的发布吗？",
				"",
				"取消",
				"放弃",
				cancelAction = {},
				confirmAction = confirmAction)
			safeShow(dialog)
		}

		//提示放弃编辑街区介绍
		fun showQuitStreetDesEditDialog(context: Context, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(context,
				"你要放弃对街区介绍的修改吗？",
				"",
				"继续编辑",
				"放弃",
				cancelAction = {},
				confirmAction = confirmAction)
			safeShow(dialog)
		}

		//提示放弃录音
		fun showQuitCurAudioOpt(confirmAction: () -> Unit)
		{
			// With no top activity, nothing is shown and confirmAction never runs.
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			val dialog = ConfirmDialog(activity,
				"此操作会放弃当前录音，确认放弃吗？",
				"",
				"取消",
				"放弃",
				cancelAction = {},
				confirmAction = confirmAction)
			safeShow(dialog)
		}

		//请求响应错误提示
		fun showReqResErrorDialog(confirmAction: () -> Unit)
		{
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			// A single-button dialog, so confirmAction is the only action it can trigger.
			val dialog = ConfirmDialog2(activity, "请求数据错误", "确定", onConfirm = confirmAction)
			safeShow(dialog)
		}

		//提示删除动态
		fun showDeleteMomentDialog(activity: Activity, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(activity,
				"你确定要删除动态吗？",
				"",
				"再想想",
				"确定删除",
				cancelAction = {},
				confirmAction = { confirmAction() })
			safeShow(dialog)
		}

		//提示登录的账号已有形象数据
		fun showLoginHasSuitNotify(confirmAction: () -> Unit)
		{
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			// Cancelling does nothing, so the caller hears back only when the user chooses to
			// overwrite.
			val dialog = ConfirmDialog(activity, "登录的账号已经有形象数据，继续登录将覆盖当前形象", "", "取消登录", "覆盖当前角色", cancelAction = {}, confirmAction = confirmAction)
			safeShow(dialog)
		}

		//安装失败提示
		fun installAppDialog(activity: Activity, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(activity, "安装失败", "是否前往浏览器下载更新？", "取消", "前往", cancelAction = {}, confirmAction = { confirmAction() })
			safeShow(dialog)
		}

		//账户在其他设备登录弹窗
		fun showOtherDeviceLoginDialog()
		{
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			// The only button logs the session out through the account manager.
			val dialog = ConfirmDialog2(activity, "账户已在其他设备登录", "确定", onConfirm = {
				ApiManager.UserSession.getAccountManager().logout()
			})
			safeShow(dialog)
		}

		//账户登录过期弹窗
		fun showAccountExceptionDialog()
		{
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			val dialog = ConfirmDialog2(activity, "账户登录已过期，请重新登录", "确定", onConfirm = {
				ApiManager.UserSession.getAccountManager().logout()
			})
			safeShow(dialog)
		}

		//提示校验失败，是否重试
		fun showRetryConfirmDialog(cancelAction: () -> Unit, confirmAction: () -> Unit)
		{
			// The cancel button is labelled as quitting the app, but what happens is left entirely
			// to the caller's cancelAction.
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			val dialog = ConfirmDialog(activity,
				"获取资源失败，是否再次请求？",
				"",
				"退出应用",
				"重新请求",
				cancelAction = cancelAction,
				confirmAction = confirmAction)
			safeShow(dialog)
		}

		//提示装扮切换时未保存的风险
		fun showSwitchSuitConfirmNotify(suitIndex: Int, cancelAction: () -> Unit, confirmAction: () -> Unit)
		{
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			// suitIndex is zero-based, so index 0 is shown to the user as suit 1.
			val title = "装扮" + (suitIndex + 1) + "设置尚未保存，确定切换吗？"
			val dialog = ConfirmDialog(activity, title, "", "取消", "确定", cancelAction = cancelAction, confirmAction = confirmAction)
			safeShow(dialog)
		}

		//提示标题
		fun showDecoCancelNotify(title: String, confirmAction: () -> Unit, cancelAction: () -> Unit = {})
		{
			val activity = ApiManager.UserSession.activityMonitor().topActivity ?: return
			val dialog = ConfirmDialog(activity, title, "", "取消", "确定", cancelAction = cancelAction, confirmAction = confirmAction)
			// Turning off both outside-touch and back cancellation means neither can close it, so
			// the user has to pick a button.
			dialog.setCanceledOnTouchOutside(false)
			dialog.setCancelable(false)
			safeShow(dialog)
		}

		//提示初始式网络不佳弹窗
		fun showInitNotNetDialog(activity: Activity, canCelText: String = "取消", cancelAction: () -> Unit, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(activity,
				"请检查网络后重试？",
				"网络状况不好，将无法启动应用",
				canCelText,
				"重试",
				cancelAction = cancelAction,
				confirmAction = confirmAction)
			safeShow(dialog)
		}

		//提示装扮相关信息加载失败
		fun showRetryLoadGoodsDialog(activity: Activity, canCelText: String = "取消", cancelAction: () -> Unit, confirmAction: () -> Unit)
		{
			val dialog = ConfirmDialog(activity,
				"请检查网络后重试？",
				"网络状况不好，将无法获取装扮相关信息",
				canCelText,
				"重试",
				cancelAction = cancelAction,
				confirmAction = confirmAction)
			// Made non-cancelable the same way as the deco notice, so the user must choose retry
			// or cancel.
			dialog.setCancelable(false)
			dialog.setCanceledOnTouchOutside(false)
			safeShow(dialog)
		}

		fun showNotifyDialog(activity: Activity, title: String)
		{
			val desc = activity.getString(R.string.open_notify_desc)
			// The description comes from a string resource. Agreeing only hides the keyboard, and
			// refusing does nothing.
			val dialog = ConfirmDialog(activity, title, desc, "拒绝", "同意", cancelAction = {}, confirmAction = { DensityUtils.hideKeyboard(activity) })
			safeShow(dialog)
		}

		//提示标题
		fun showAppThemeDialog(activity: Activity, title: String, desInfo: String, cancelText: String = "取消", confirmText: String = "确定", cancelAction: () -> Unit = {}, confirmAction: () -> Unit)
		{
			// A generic builder in which every text and action comes from the caller; cancel does
			// nothing unless cancelAction is supplied.
			val dialog = ConfirmDialog(activity, title, desInfo, cancelText, confirmText, cancelAction = cancelAction, confirmAction = confirmAction)
			safeShow(dialog)
		}

		// Other names callers use for the helpers above.
		fun showStartExamDialog(activity: Activity, fromPage: String, content: String, cancelAction: () -> Unit, confirmAction: () -> Unit) = showAttendTestDialog(activity, fromPage, content, cancelAction, confirmAction)
		fun showTips(activity: Activity, fromPage: String, content: String, cancelAction: () -> Unit, confirmAction: () -> Unit) = showAttendTestDialog(activity, fromPage, content, cancelAction, confirmAction)
		fun showConfirmDialog(activity: Activity, fromPage: String, content: String, cancelAction: () -> Unit, confirmAction: () -> Unit) = showAttendTestDialog(activity, fromPage, content, cancelAction, confirmAction)
		// showConfirmDialog is overloaded four ways, and the argument list picks the dialog. Five
		// arguments give the exam prompt, a lone lambda gives the audio-discard prompt, a Context
		// gives the street-announcement prompt, and a String title gives the non-cancelable deco
		// notice.
		fun showConfirmDialog(confirmAction: () -> Unit) = showQuitCurAudioOpt(confirmAction)
		fun showQuitConfirm(confirmAction: () -> Unit) = showQuitCurAudioOpt(confirmAction)
		fun confirmExit(confirmAction: () -> Unit) = showQuitCurAudioOpt(confirmAction)
		fun showConfirmDialog(context: Context, confirmAction: () -> Unit) = showQuitStreetAnnounceEditDialog(context, confirmAction)
		fun showConfirmDialog(title: String, confirmAction: () -> Unit, cancelAction: () -> Unit = {}) = showDecoCancelNotify(title, confirmAction, cancelAction)
		fun showDiscardPublishDialog(context: Context, confirmAction: () -> Unit) = showPublishMomentEditDialog(context, confirmAction)
		fun showDiscardDialog(context: Context, confirmAction: () -> Unit) = showQuitStreetDesEditDialog(context, confirmAction)
		fun showRetryDialog(activity: Activity, confirmAction: () -> Unit) = showReTryProfileInfoDialog(activity, confirmAction)
		fun showSwitchSuitDialog(suitIndex: Int, cancelAction: () -> Unit, confirmAction: () -> Unit) = showSwitchSuitConfirmNotify(suitIndex, cancelAction, confirmAction)
		fun showConfirmThen(activity: Activity, confirmAction: () -> Unit) = showExitAppDialog(activity, confirmAction)
		fun showInstallFailedDialog(activity: Activity, confirmAction: () -> Unit) = installAppDialog(activity, confirmAction)
		// Queues the request-error dialog on the main thread, so it can be called from background
		// threads. The top activity is looked up only when the queued message runs.
		fun post(confirmAction: () -> Unit) = Handler(Looper.getMainLooper()).post { showReqResErrorDialog(confirmAction) }
		fun showKickedOutDialog() = showOtherDeviceLoginDialog()
		fun showDialogThen(confirmAction: () -> Unit) = showLoginHasSuitNotify(confirmAction)
		fun showDialog(dialog: Dialog?) = safeShow(dialog)
		fun show(dialog: Dialog?) = safeShow(dialog)
		fun dismiss(dialog: Dialog?) = safeDismiss(dialog)
		fun dismissDialog(dialog: Dialog?) = safeDismiss(dialog)
		fun hideDialog(dialog: Dialog?) = safeDismiss(dialog)
		fun hide(dialog: Dialog?) = safeDismiss(dialog)

		//安全关闭弹窗
		fun safeDismiss(dialog: Dialog?)
		{
			// Skips dialogs that are null, have no window, or are not showing. Any exception from
			// dismiss is printed rather than thrown.
			if (dialog != null && dialog.window != null && dialog.isShowing)
			{
				try
				{
					dialog.dismiss()
				} catch (throwable: Throwable)
				{
					throwable.printStackTrace()
				}
			}
		}


		//安全显示弹窗
		fun safeShow(activity: Activity?, dialog: Dialog?)
		{
			// Unlike the one-argument version, this one also declines when the activity is null or
			// already finishing, or when the dialog has no window.
			if (dialog != null && activity != null && dialog.window != null && !activity.isFinishing)
			{
				try
				{
					dialog.show()
				} catch (throwable: Throwable)
				{
					throwable.printStackTrace()
				}
			}
		}

		//显示弹窗
		fun safeShow(dialog: Dialog?)
		{
			// Checks only for null. Failures from show, such as a WindowManager.BadTokenException
			// once the activity's window is gone, are caught and printed, so callers never see an
			// error and the dialog simply does not appear.
			if (dialog != null)
			{
				try
				{
					dialog.show()
				} catch (throwable: Throwable)
				{
					throwable.printStackTrace()
				}
			}
		}
	}
}
