/*
 * Shows the saved STC account as a full-screen dialog so the user can pay with it again. Arguments
 * are read from the host activity's intent extras, and the view model is built for the environment
 * given there. Once the view exists, setup requests the customer account, and the collectors wait
 * for its masked phone number before enabling Continue. Continue requests an OTP, and a successful
 * result navigates to the pay screen carrying that same number. Change mobile opens the OTP entry
 * screen instead. Every back path finishes the activity rather than popping the dialog.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.stc_token

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.databinding.RepeatStcFragmentBinding
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.utils.InjectionUtils
import com.lannotix.fortpaymentsdk.utils.Utils
import com.lannotix.fortpaymentsdk.utils.gone
import com.lannotix.fortpaymentsdk.utils.visible

class RepeatStcFragment : DialogFragment() {

    /**
     * Assigned in setup, so it must not be touched before onViewCreated runs.
     */
    lateinit var binding: RepeatStcFragmentBinding
    private val args: RepeatStcFragmentArgs by lazy {
        // The `!!` throws if the activity was started without extras.
        RepeatStcFragmentArgs.fromBundle(requireActivity().intent.extras!!)
    }

    private val viewModel: RepeatStcViewModel by viewModels {
        InjectionUtils.provideStcViewModelFactory(args.environment)
    }

    private fun initListeners() {
        binding.btnContinue.setOnClickListener {
            // Sends the masked number shown on screen, not a number the user typed.
            viewModel.generateOtp(requireContext(), args.merchantReq, binding.tvMobileNumber.text.toString())
        }
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.btnChangeMobile.setOnClickListener {
            val action = RepeatStcFragmentDirections
                .actionRepeatStcFragmentToStcGenerateOtpFragment(
                    args.environment, args.merchantReq,
                ).apply {
                    // Tells the OTP screen that it was reached from this repeat flow.
                    setIsFromRepeat(true)
                }
            findNavController().navigate(action)
        }
    }

    private fun observeValues() {
        // launchWhenStarted pauses collection while the fragment is below STARTED.
        lifecycleScope.launchWhenStarted {
            viewModel.resultGetCustomer.collect {
                when (it) {
                    is ResponseState.Failure -> {
                        // A failure only hides the spinner, so Continue stays disabled and the
                        // holder stays hidden.
                        binding.progressLoading.gone()
                    }
                    ResponseState.Loading -> {
                        binding.progressLoading.visible()
                    }
                    is ResponseState.Success -> {
                        binding.progressLoading.gone()
                        // If the key is absent, toString on the null value shows the text "null".
                        val maskNumber = it.item.responseMap["masked_phone_number"].toString()
                        binding.tvMobileNumber.setText(maskNumber)
                        // Continue is enabled only here, after the account has loaded.
                        binding.btnContinue.isEnabled = true
                        binding.holder.visible()
                    }
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.generateOtpResult.collect {
                when (it) {
                    is ResponseState.Failure -> {
                        binding.progressLoading.gone()
                    }
                    ResponseState.Loading -> {
                        binding.progressLoading.visible()
                    }
                    is ResponseState.Success -> {
                        binding.progressLoading.gone()
                        val action = RepeatStcFragmentDirections
                            .actionRepeatStcFragmentToStcPayFragment(binding.tvMobileNumber.text.toString())
                        findNavController().navigate(action)
                    }
                }
            }
        }
    }

    private fun onBackPressed() {
        requireActivity().finish()
    }

    private fun setup(view:View){
        binding = RepeatStcFragmentBinding.bind(view)
        // Disabled until a successful customer response arrives, so an OTP cannot be requested
        // with an empty number.
        binding.btnContinue.isEnabled = false
        viewModel.getCustomAccount(requireContext(),args.merchantReq)
        val amount = Utils.formatAmount(args.merchantReq.requestMap, 2)
        binding.tvAmount.text = amount
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * Skipping super means the dialog is not simply dismissed, and the whole activity
             * closes instead.
             */
            @Suppress("MissingSuperCall")
            override fun onBackPressed() {
                this@RepeatStcFragment.onBackPressed()
            }
        }.apply {
            // Touches outside the dialog do not dismiss it.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.repeat_stc_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the transparent, full-screen sizing is applied
        // here.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that binding is assigned before the listeners and collectors use it.
        setup(view)
        initListeners()
        observeValues()
    }

    companion object {
        /**
         * Passes no arguments, because args are taken from the activity intent.
         */
        fun newInstance() = RepeatStcFragment()
    }
}
