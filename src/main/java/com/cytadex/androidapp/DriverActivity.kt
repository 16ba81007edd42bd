package com.cytadex.androidapp

import androidx.appcompat.app.AppCompatActivity

class DriverActivity : AppCompatActivity()
